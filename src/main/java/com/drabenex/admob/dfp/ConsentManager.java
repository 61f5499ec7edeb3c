/*
 * Keeps one lazily created, shared consent status for HyprMX, starting as unknown. A new status is
 * forwarded to the HyprMX SDK only when it differs from the stored one, so repeating the same
 * value makes no SDK call.
 */
package com.drabenex.admob.dfp;

import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;

class ConsentManager {

    private static ConsentManager instance;

    private ConsentStatus consentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN;

    private ConsentManager() {

    }

    static ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    void setConsentStatus(ConsentStatus consentStatus) {
        if (this.consentStatus != consentStatus) {
            HyprMX.INSTANCE.setConsentStatus(consentStatus);
            this.consentStatus = consentStatus;
        }
    }

}
