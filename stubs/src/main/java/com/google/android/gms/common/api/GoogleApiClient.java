// Stand-in for Play services' GoogleApiClient.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private boolean connected;

    /**
     * Connects at once with no callback, unlike Play services, which connects asynchronously.
     */
    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api, GoogleSignInOptions options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
