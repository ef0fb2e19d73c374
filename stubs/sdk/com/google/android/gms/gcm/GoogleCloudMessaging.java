// Stand-in for the Google Play Services GCM API (GoogleCloudMessaging): written from the app's callers, not the real library.
// No push service is contacted: register answers a stable, locally made registration id.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

public final class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * This stub builds a new object on every call, while Play Services' getInstance returns one
     * shared instance.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /** The same package and sender ids always give the same id. */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) throw new IllegalArgumentException("No senderIds");
        String key = context.getPackageName() + Arrays.toString(senderIds);
        // This stub never throws IOException and skips the main-thread check that the real
        // register fails on.
        return "standin-gcm-" + Integer.toHexString(key.hashCode());
    }
}
