/*
 * Stand-in for Firebase Authentication's sign-in result, made by the FirebaseAuth stand-in, for
 * running the app here. Not the real service.
 */
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
