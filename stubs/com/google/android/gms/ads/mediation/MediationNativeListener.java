// Stand-in for the Google Mobile Ads SDK interface com.google.android.gms.ads.mediation.MediationNativeListener: only the members this project calls.
package com.google.android.gms.ads.mediation;

/** The project only declares a field of this type, so it has no members here. */
public interface MediationNativeListener {
}
