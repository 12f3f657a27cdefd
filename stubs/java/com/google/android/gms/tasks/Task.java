// Stand-in for Google Play services tasks (com.google.android.gms.tasks.Task): a small working
// replacement. A task is completed once, with a result or an exception; every listener runs on
// the main thread with that outcome, whether it was added before or after completion.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private static Handler mainHandler;

    protected final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    public Task<TResult> addOnSuccessListener(final Activity activity, final OnSuccessListener<? super TResult> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (exception == null && alive(activity)) listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    public Task<TResult> addOnFailureListener(final Activity activity, final OnFailureListener listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (exception != null && alive(activity)) listener.onFailure(exception);
            }
        });
        return this;
    }

    /** Completes the task with a result (used by the other stand-ins). */
    public void setResult(TResult value) {
        finish(value, null);
    }

    /** Completes the task with a failure (used by the other stand-ins). */
    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(TResult value, Exception e) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : toRun) post(r);
    }

    private void whenComplete(Runnable r) {
        synchronized (lock) {
            if (!complete) {
                waiting.add(r);
                return;
            }
        }
        post(r);
    }

    private static boolean alive(Activity activity) {
        return activity == null || !activity.isDestroyed();
    }

    protected static void post(Runnable r) {
        synchronized (Task.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
