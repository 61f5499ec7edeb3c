// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.mediation.VersionInfo: only the members this project calls.
package com.google.android.gms.ads.mediation;

/** A three-part version number. */
public class VersionInfo {

    private final int major;
    private final int minor;
    private final int micro;

    public VersionInfo(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + micro;
    }
}
