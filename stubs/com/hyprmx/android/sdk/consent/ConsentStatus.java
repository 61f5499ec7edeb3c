// Stand-in for the HyprMX SDK enum com.hyprmx.android.sdk.consent.ConsentStatus: only the members
// this project uses (it indexes values() by an ordinal taken from extras).
package com.hyprmx.android.sdk.consent;

public enum ConsentStatus {
    CONSENT_STATUS_UNKNOWN,
    CONSENT_GIVEN,
    CONSENT_DECLINED
}
