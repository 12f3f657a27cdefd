// Stand-in for Firebase Storage (com.google.firebase.storage.StorageTask): a gms Task that also
// reports progress. Progress listeners run on the main thread; one added late gets the latest
// progress at once.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no pause, resume or cancel, which the library's storage tasks offer.
 */
public abstract class StorageTask<ResultT> extends Task<ResultT> {

    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    private ResultT lastProgress;

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    public StorageTask<ResultT> addOnProgressListener(final OnProgressListener<? super ResultT> listener) {
        final ResultT last;
        synchronized (lock) {
            progressListeners.add(listener);
            last = lastProgress;
        }
        if (last != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(last);
                }
            });
        }
        return this;
    }

    void progress(final ResultT snapshot) {
        final List<OnProgressListener<? super ResultT>> listeners;
        synchronized (lock) {
            lastProgress = snapshot;
            listeners = new ArrayList<>(progressListeners);
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (OnProgressListener<? super ResultT> l : listeners) l.onProgress(snapshot);
            }
        });
    }
}
