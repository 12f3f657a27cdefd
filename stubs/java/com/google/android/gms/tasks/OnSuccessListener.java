// Stand-in for Google Play services tasks (com.google.android.gms.tasks.OnSuccessListener):
// the real library cannot be used with the support library here (see DESIGN.md).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
