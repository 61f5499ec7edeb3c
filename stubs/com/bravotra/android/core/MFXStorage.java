// Stand-in for the BravoTra SDK class com.bravotra.android.core.MFXStorage: only the members this
// project calls. Strings are kept in the SharedPreferences file "MFXStorage".
package com.bravotra.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class MFXStorage {

    private static final String PREFS_NAME = "MFXStorage";
    private static MFXStorage instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private MFXStorage(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Returns the storage of the context's application, made once per application context. */
    public static synchronized MFXStorage sharedInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (instance == null || instance.appContext != app) {
            instance = new MFXStorage(app);
        }
        return instance;
    }

    public void setPrefString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
