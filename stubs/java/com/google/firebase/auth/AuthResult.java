// Stand-in for Firebase Auth (com.google.firebase.auth.AuthResult): plain.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
