// Stand-in for Play services' GoogleSignInApi.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static GoogleSignInAccount account;

    public static void setAccount(GoogleSignInAccount a) {
        account = a;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    /**
     * Ignores the intent; the account comes from setAccount, unlike Play services.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(account);
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        account = null;
        return new PendingResult<Status>(new Status());
    }
}
