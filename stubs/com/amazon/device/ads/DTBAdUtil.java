// Stand-in for the Amazon Publisher Services SDK enum com.amazon.device.ads.DTBAdUtil: only the members this project calls.
package com.amazon.device.ads;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.util.Map;

/** Turns a bid into ad server targeting. */
public enum DTBAdUtil {
    INSTANCE;

    /** A new Builder carrying the display targeting parameters of the response. */
    public PublisherAdRequest.Builder createPublisherAdRequestBuilder(DTBAdResponse response) {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        for (Map.Entry<String, String> param : response.getDisplayCustomParams().entrySet()) {
            builder.addCustomTargeting(param.getKey(), param.getValue());
        }
        return builder;
    }
}
