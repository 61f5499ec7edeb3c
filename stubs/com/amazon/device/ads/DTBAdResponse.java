// Stand-in for the Amazon Publisher Services SDK class com.amazon.device.ads.DTBAdResponse: only the members this project calls.
package com.amazon.device.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A bid for the sizes of one DTBAdRequest, as ad server targeting parameters. */
public class DTBAdResponse {

    private final List<DTBAdSize> sizes;
    private final Map<String, String> displayCustomParams;
    private final Map<String, String> videoCustomParams;

    DTBAdResponse(List<DTBAdSize> sizes, Map<String, String> displayCustomParams,
                  Map<String, String> videoCustomParams) {
        this.sizes = new ArrayList<>(sizes);
        this.displayCustomParams = new HashMap<>(displayCustomParams);
        this.videoCustomParams = new HashMap<>(videoCustomParams);
    }

    /** The targeting parameters of the video slots in the bid (empty when there are none). */
    public Map<String, String> getDefaultVideoAdsRequestCustomParams() {
        return videoCustomParams;
    }

    /** The targeting parameters of the display slots in the bid (empty when there are none). */
    Map<String, String> getDisplayCustomParams() {
        return displayCustomParams;
    }

    @Override
    public String toString() {
        return "DTBAdResponse[sizes=" + sizes + ", display=" + displayCustomParams
                + ", video=" + videoCustomParams + "]";
    }
}
