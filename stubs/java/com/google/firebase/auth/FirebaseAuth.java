// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth): plain. Anonymous sign-in
// always succeeds and makes an anonymous current user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Succeeds at once with no network call in this stub, while the library's sign-in can fail.
     */
    public Task<AuthResult> signInAnonymously() {
        final FirebaseUser user;
        synchronized (this) {
            if (currentUser == null) currentUser = new FirebaseUser();
            user = currentUser;
        }
        Task<AuthResult> task = new Task<>();
        task.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
        return task;
    }
}
