// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration: only the members this project calls.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

/** What a mediated rewarded load request carries to the adapter. */
public class MediationRewardedAdConfiguration {

    private final Context context;
    private final Bundle serverParameters;
    private final Bundle mediationExtras;
    private final Location location;
    private final int taggedForChildDirectedTreatment;

    /**
     * @param taggedForChildDirectedTreatment one of MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_*
     */
    public MediationRewardedAdConfiguration(Context context, Bundle serverParameters,
                                            Bundle mediationExtras, Location location,
                                            int taggedForChildDirectedTreatment) {
        this.context = context;
        this.serverParameters = serverParameters;
        this.mediationExtras = mediationExtras;
        this.location = location;
        this.taggedForChildDirectedTreatment = taggedForChildDirectedTreatment;
    }

    public Context getContext() {
        return context;
    }

    public Bundle getServerParameters() {
        return serverParameters;
    }

    public Bundle getMediationExtras() {
        return mediationExtras;
    }

    /** May be null. */
    public Location getLocation() {
        return location;
    }

    public int taggedForChildDirectedTreatment() {
        return taggedForChildDirectedTreatment;
    }
}
