// Stand-in for the AppMonet bidder SDK class com.monet.bidder.AppMonetConfiguration: only the members this project calls.
package com.monet.bidder;

/**
 * Builder gathers an application id and a banner-listener flag, and build copies both into a fixed
 * configuration that package-private getters read.
 */
public class AppMonetConfiguration {

    private final String applicationId;
    private final boolean bannerListenerDisabled;

    private AppMonetConfiguration(Builder builder) {
        this.applicationId = builder.applicationId;
        this.bannerListenerDisabled = builder.bannerListenerDisabled;
    }

    String getApplicationId() {
        return applicationId;
    }

    boolean isBannerListenerDisabled() {
        return bannerListenerDisabled;
    }

    public static class Builder {

        private String applicationId;
        private boolean bannerListenerDisabled;

        public Builder() {
        }

        public Builder applicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder disableBannerListener(boolean disable) {
            this.bannerListenerDisabled = disable;
            return this;
        }

        public AppMonetConfiguration build() {
            return new AppMonetConfiguration(this);
        }
    }
}
