/*
 * Holds a JSON ad config and checks whether the running app version meets a minimum taken from it.
 * loadConfig must run first. It parses the config into params, reads the minimum version from key
 * "v", and reads the app version with any "RC" or "-" suffix cut off. getData and isVersionValid
 * then read that state, and versions are compared numerically, part by part, through the inner
 * AppVersion.
 */
package com.drabenex.admob.custom;

import android.content.Context;

import com.drabenex.ads.core.config.domain.AdServer;
import com.drabenex.ads.core.utils.AdsLogger;
import com.drabenex.ads.core.utils.AdsLoggerTag;
import com.drabenex.ads.core.utils.AdsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdEvent {

    private static final String logTag = AdsLoggerTag.from(AdServer.admob);

    protected JSONObject params;
    protected AppVersion currentVersion;
    protected AppVersion minVersion;


    /**
     * If the config is not valid JSON, the minimum falls back to "0", which every version meets. A
     * missing "v" gives "", which AppVersion also turns into "0".
     */
    protected void loadConfig(Context context, String config) {
        try {
            params = new JSONObject(config);
            minVersion = new AppVersion(params.optString("v"));
        } catch (JSONException e) {
            AdsLogger.error(logTag, "BaseAdEvent Exception", e);
            minVersion = new AppVersion("0");
        }

        String appVersion = AdsUtil.getAppVersion(context);
        int rcIndex = appVersion.indexOf("RC");
        // Example: "4.2.1RC3" becomes "4.2.1" and "4.2.1-beta" becomes "4.2.1". A suffix at index
        // 0 is not cut, so such a string fails the AppVersion pattern and becomes "0".
        if (rcIndex > 0) { // Remove "RC"
            appVersion = appVersion.substring(0, rcIndex);
        } else { // Remove concatenated text after "-"
            int dashIndex = appVersion.indexOf('-');
            if (dashIndex > 0) {
                appVersion = appVersion.substring(0, dashIndex);
            }
        }
        this.currentVersion = new AppVersion(appVersion);
    }


    /**
     * Returns null when "d" is absent or is not a JSON object.
     */
    protected JSONObject getData() {
        JSONObject data = null;
        if (params.has("d")) {
            try {
                data = params.getJSONObject("d");
            } catch (Exception e) {
                AdsLogger.error(logTag, "BaseAdEvent Exception", e);
            }
        }
        return data;
    }


    protected boolean isVersionValid() {
        return currentVersion.compareTo(minVersion) >= 0;
    }

    public class AppVersion implements Comparable<AppVersion> {

        String version;

        public AppVersion(String version) {
            // Only digits joined by single dots pass, such as "3" or "3.10.2". Null, empty or any
            // other string is stored as "0".
            if (version == null || !version.matches("[0-9]+(\\.[0-9]+)*"))
                this.version = "0";
            else
                this.version = version;
        }


        @Override
        public boolean equals(Object that) {
            if (this == that)
                return true;
            if (that == null)
                return false;
            if (AppVersion.class != that.getClass())
                return false;

            return (this.compareTo((AppVersion) that) == 0);
        }

        public String get() {
            return this.version;
        }

        @Override
        public int compareTo(AppVersion that) {
            if (that == null)
                return 1;
            String[] thisParts = this.get().split("\\.");
            String[] thatParts = that.get().split("\\.");
            int length = Math.max(thisParts.length, thatParts.length);
            for (int i = 0; i < length; i++) {
                int thisPart = i < thisParts.length ?
                        Integer.parseInt(thisParts[i]) : 0;
                int thatPart = i < thatParts.length ?
                        Integer.parseInt(thatParts[i]) : 0;
                if (thisPart < thatPart)
                    return -1;
                if (thisPart > thatPart)
                    return 1;
            }
            return 0;
        }

    }
}
