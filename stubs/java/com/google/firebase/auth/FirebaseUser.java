// Stand-in for Firebase Auth's FirebaseUser: the local user that anonymous sign-in makes.
package com.google.firebase.auth;

public final class FirebaseUser {
}
