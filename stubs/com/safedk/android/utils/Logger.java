// Stand-in for the SafeDK class com.safedk.android.utils.Logger: only the members this project calls.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {

    private static final String TAG = "SafeDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
