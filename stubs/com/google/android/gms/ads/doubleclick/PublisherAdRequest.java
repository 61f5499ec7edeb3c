// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.doubleclick.PublisherAdRequest: only the members this project calls.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A publisher ad request carrying what its Builder was given: custom targeting, network extras
 * (one per class) and extras bundles (one per adapter class).
 */
public class PublisherAdRequest {

    private final Bundle customTargeting;
    private final Map<Class<?>, Object> networkExtras;
    private final Map<Class<?>, Bundle> customEventExtrasBundles;
    private final Map<Class<?>, Bundle> networkExtrasBundles;

    private PublisherAdRequest(Builder builder) {
        this.customTargeting = new Bundle(builder.customTargeting);
        this.networkExtras = new HashMap<>(builder.networkExtras);
        this.customEventExtrasBundles = new HashMap<>(builder.customEventExtrasBundles);
        this.networkExtrasBundles = new HashMap<>(builder.networkExtrasBundles);
    }

    /**
     * The custom targeting: String values, and lists as ArrayList&lt;String&gt;. Each call returns a
     * new Bundle, so changing it does not change the request.
     */
    public Bundle getCustomTargeting() {
        return new Bundle(customTargeting);
    }

    /** The network extras added with that class, or null. */
    public <T> T getNetworkExtras(Class<T> extrasClass) {
        return extrasClass.cast(networkExtras.get(extrasClass));
    }

    /** The custom event extras bundle last added for that adapter class, or null. */
    public Bundle getCustomEventExtrasBundle(Class<?> adapterClass) {
        return customEventExtrasBundles.get(adapterClass);
    }

    /** The network extras bundle last added for that adapter class, or null. */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtrasBundles.get(adapterClass);
    }

    public static class Builder {

        private final Bundle customTargeting = new Bundle();
        private final Map<Class<?>, Object> networkExtras = new HashMap<>();
        private final Map<Class<?>, Bundle> customEventExtrasBundles = new HashMap<>();
        private final Map<Class<?>, Bundle> networkExtrasBundles = new HashMap<>();

        public Builder() {
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.putStringArrayList(key, values == null ? null : new ArrayList<>(values));
            return this;
        }

        /** Test devices change nothing in the stand-in, which never serves live ads. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /** Keeps the extras under their class; a later one of the same class replaces it. */
        public Builder addNetworkExtras(Object extras) {
            networkExtras.put(extras.getClass(), extras);
            return this;
        }

        /** A later bundle for the same adapter class replaces the earlier one. */
        public Builder addCustomEventExtrasBundle(Class<?> adapterClass, Bundle extras) {
            customEventExtrasBundles.put(adapterClass, extras);
            return this;
        }

        /** A later bundle for the same adapter class replaces the earlier one. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtrasBundles.put(adapterClass, extras);
            return this;
        }

        /** Each call builds a new request from what has been added so far. */
        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
