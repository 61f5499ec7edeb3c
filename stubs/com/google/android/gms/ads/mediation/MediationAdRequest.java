// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.MediationAdRequest: only the members this project calls.
package com.google.android.gms.ads.mediation;

import android.location.Location;

import java.util.Set;

/** What a mediated banner or interstitial request carries to the adapter. */
public interface MediationAdRequest {

    int TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1;
    int TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE = 0;
    int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    /** One of the TAG_FOR_CHILD_DIRECTED_TREATMENT_* values. */
    int taggedForChildDirectedTreatment();

    /** May be null. */
    Location getLocation();

    Set<String> getKeywords();
}
