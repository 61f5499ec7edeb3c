// Stand-in for the SafeDK class com.safedk.android.SafeDK: only the members this project calls,
// plus a setter so that a context can be handed to it.
package com.safedk.android;

import android.content.Context;

public final class SafeDK {

    private static final SafeDK INSTANCE = new SafeDK();

    private volatile Context applicationContext;

    private SafeDK() {
    }

    public static SafeDK getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context of the given context (or the context itself when it has none).
     */
    public void setApplicationContext(Context context) {
        if (context == null) {
            applicationContext = null;
            return;
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    /**
     * Returns the context last handed to setApplicationContext, or null when none was.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }
}
