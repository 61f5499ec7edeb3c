// Stand-in for the Google Play services class com.google.android.gms.ads.identifier.AdvertisingIdClient: only the members this project calls.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;

/**
 * Reads the device's advertising id from Google Play services. The stand-in's devices have no
 * Play services, so there is never an id to read.
 */
public class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    /** Must not be called on the main thread; fails with IOException where no provider exists. */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        throw new IOException("Google Play services is not available on this device");
    }

    /** The advertising id read from the device. */
    public static final class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
