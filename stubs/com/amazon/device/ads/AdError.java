// Stand-in for the Amazon Publisher Services SDK class com.amazon.device.ads.AdError: only the members this project calls.
package com.amazon.device.ads;

/** Why a DTBAdRequest got no bid. */
public class AdError {

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError[" + message + "]";
    }
}
