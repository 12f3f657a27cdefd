// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseUser): plain, an anonymous user.
package com.google.firebase.auth;

public class FirebaseUser {

    FirebaseUser() {
    }
}
