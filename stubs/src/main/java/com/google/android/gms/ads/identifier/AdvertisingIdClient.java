// Stand-in for Play services' AdvertisingIdClient.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        return new Info();
    }

    public static class Info {
        /**
         * Random and fixed per class load; it never throws, unlike Play services.
         */
        private static final String ID = UUID.randomUUID().toString();

        public String getId() {
            return ID;
        }
    }
}
