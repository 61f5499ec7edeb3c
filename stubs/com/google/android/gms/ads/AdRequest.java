// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest: only the members this project calls.
package com.google.android.gms.ads;

/** A plain ad request. The error codes are the ones the stand-ins report to listeners. */
public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 2;

    AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        /** Test devices change nothing in the stand-in, which never serves live ads. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
