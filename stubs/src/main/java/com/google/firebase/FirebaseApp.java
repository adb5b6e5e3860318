// Stand-in for Firebase's FirebaseApp.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    /**
     * Returns a new object on every call.
     */
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
