// Stand-in for Google Play services tasks (com.google.android.gms.tasks.OnFailureListener):
// the real library cannot be used with the support library here (see DESIGN.md).
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
