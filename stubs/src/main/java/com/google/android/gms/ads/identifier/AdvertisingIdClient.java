// Stand-in for Play services' AdvertisingIdClient.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final Info INFO = new Info();

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        return INFO;
    }

    public static class Info {
        private final String id = UUID.randomUUID().toString();

        public String getId() {
            return id;
        }
    }
}
