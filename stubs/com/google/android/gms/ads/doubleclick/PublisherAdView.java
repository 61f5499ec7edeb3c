// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.doubleclick.PublisherAdView: only the members this project calls.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** A publisher banner view: a banner loaded with a publisher request, for one of several sizes. */
public class PublisherAdView extends AdView {

    private AdSize[] adSizes = new AdSize[0];

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes == null ? new AdSize[0] : adSizes.clone();
    }

    /** Fails with ERROR_CODE_INVALID_REQUEST when the ad unit id is null or empty, else loads. */
    public void loadAd(PublisherAdRequest request) {
        load(request != null);
    }
}
