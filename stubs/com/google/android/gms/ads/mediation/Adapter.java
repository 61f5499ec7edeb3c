// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.mediation.Adapter: only the members this project calls.
package com.google.android.gms.ads.mediation;

import android.content.Context;

import java.util.List;

/** Base class of a mediation adapter. Every member the project uses is defined by each subclass. */
public abstract class Adapter {

    public Adapter() {
    }

    public abstract VersionInfo getSDKVersionInfo();

    public abstract VersionInfo getVersionInfo();

    public abstract void initialize(Context context,
                                    InitializationCompleteCallback initializationCompleteCallback,
                                    List<MediationConfiguration> mediationConfigurations);

    public abstract void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
                                        MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback);
}
