/*
 * Adapts the HyprMX SDK to AdMob rewarded mediation. initialize checks the context, takes the
 * distributor id from the "parameter" server value, applies the user id and consent extras,
 * initializes the SDK and, once that completes, calls loadAd. loadAd reads the placement name and
 * reinitializes only if the user id changed; loadPlacement then attaches a listener that turns
 * HyprMX placement events into AdMob callbacks. State shared across these calls includes
 * distributorId and context from initialize, the loading flag, loadCallback stored just before the
 * placement loads, and rewardedCallback, which exists only after an ad became available and serves
 * display and reward events. The user id persists in the "HYPRMX_PREFS" preferences.
 */
package com.drabenex.admob.dfp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;
import com.hyprmx.android.sdk.core.HyprMXErrors;
import com.hyprmx.android.sdk.core.HyprMXIf;
import com.hyprmx.android.sdk.core.HyprMXState;
import com.hyprmx.android.sdk.placement.Placement;
import com.hyprmx.android.sdk.placement.RewardedPlacementListener;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

class HyprMxAdMobController {

    /**
     * Set only by initialize and reused by every later loadAd.
     */
    private String distributorId = null;
    private Context context;
    private Placement placement;
    private MediationRewardedAdCallback rewardedCallback;
    private MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;
    private HyprMXCustomEventRewardedVideo customEvent;

    /**
     * Read and written only on loadAd's path and by the placement listener.
     */
    private boolean loading = false;


    /**
     * Gets the UserId
     */
    private String getUserId() {
        // Without a context, a fresh random id is returned on each call and nothing is stored.
        // Otherwise the first call generates a UUID and saves it, and later calls return that same
        // value.
        if (context == null) {
            return UUID.randomUUID().toString();
        }

        SharedPreferences sharedPreferences =
                context.getSharedPreferences("HYPRMX_PREFS", Context.MODE_PRIVATE);

        String userId = (sharedPreferences.getString("HYPRMX_USER_ID", null));
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putString("HYPRMX_USER_ID", userId);
            e.apply();
        }
        return userId;
    }


    public void initialize(final Context context, HyprMXCustomEventRewardedVideo customEvent,
                           final MediationRewardedAdConfiguration configuration,
                           final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        this.customEvent = customEvent;
        this.context = context;

        // Only a null context counts as invalid here, and the context is stored before the check.
        if (isInvalidContext(context)) {
            Log.e("HyprMXAdMobController", "Context is invalid, initialization failed");
            callback.onFailure("HyprMX: Failed to load Ad -> invalid context");
            return;
        }

        // Set the distributor id
        final String serverParameter = getServerParameter(configuration.getServerParameters());
        // The parameter is expected as JSON holding "distributorId". Text that is not JSON, or
        // JSON lacking that key, is used whole as the distributor id.
        try {
            final JSONObject parameters = new JSONObject(serverParameter);
            distributorId = parameters.getString("distributorId");
        } catch (JSONException | NullPointerException e) {
            // A missing parameter leaves the id null and fails the load below
            Log.e("HyprMXAdMobController", "Error parsing server parameters [distributorId]");
            distributorId = serverParameter;
        }

        if (distributorId == null) {
            Log.e("HyprMXAdMobController", "distributor ID is null");
            callback.onFailure("HyprMX: Failed to load Ad -> distributor ID is null");
            return;
        }

        // Extras are applied before initialization so that a passed user id and consent status are
        // persisted and used by initializeSdk below. The return value is not needed because the
        // call below passes true for userChanged.
        applyMediationExtras(configuration.getMediationExtras());

        // Do not reinitialize a current initialization call
        if (HyprMX.INSTANCE.getInitializationState() == HyprMXState.INITIALIZING) {
            callback.onFailure("HyprMX: Failed to load Ad -> HyprMXState == INITIALIZING");
            return;
        }

        // Passing true forces HyprMX.initialize even when the SDK has already completed. On
        // completion, loadAd applies the extras again, but the user id was already saved, so
        // saveUserId reports no change and loadAd goes straight to the placement.
        initializeSdk(context, distributorId, getUserId(), ConsentManager.getInstance().getConsentStatus(), true, new HyprMXIf.HyprMXInitializationListener() {
            @Override
            public void initializationComplete() {
                Log.i("HyprMXAdMobController", "Initialization complete");
                loadAd(callback, configuration.getServerParameters(), configuration.getMediationExtras());
            }

            @Override
            public void initializationFailed() {
                Log.e("HyprMXAdMobController", "Initialization failed");
                callback.onFailure("HyprMX: Failed to load Ad");
            }

        });

    }

    /**
     * Returns true only when the id differs from the stored one. For example, with "a" stored,
     * passing "b" writes "b" and returns true, while passing "b" again returns false. Needs
     * context to be set.
     */
    private boolean saveUserId(@NonNull String userId) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("HYPRMX_PREFS", Context.MODE_PRIVATE);

        boolean userIdChanged = false;
        String prevUserId = (sharedPreferences.getString("HYPRMX_USER_ID", null));
        if (!userId.equals(prevUserId)) {
            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putString("HYPRMX_USER_ID", userId);
            e.apply();
            userIdChanged = true;
        }
        return userIdChanged;
    }

    private boolean applyMediationExtras(Bundle mediationExtras) {
        boolean userIdChanged = false;

        if (mediationExtras != null) {

            // Sets userId
            if (mediationExtras.containsKey("userId")) {
                userIdChanged = saveUserId(mediationExtras.getString("userId"));
            }

            // Sets consent status
            if (mediationExtras.containsKey("consentStatus")) {
                // The consent extra is a decimal string used as an index into
                // ConsentStatus.values() in declaration order, so "0" picks the first constant. A
                // non-numeric or out-of-range string throws.
                final ConsentStatus status = ConsentStatus.values()[Integer.valueOf(mediationExtras.getString("consentStatus")).intValue()];
                ConsentManager.getInstance().setConsentStatus(status);
            }
        }
        return userIdChanged;
    }

    public void loadAd(final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback, Bundle serverParameters, Bundle mediationExtras) {

        // Only one load runs at a time. The flag is cleared on init failure, while the SDK is still
        // initializing, and on ad available or not available. A call made meanwhile fails at once.
        if (loading) {
            // Prevents concurrent loading requests
            callback.onFailure("HyprMX: Failed to load Ad -> already loading");
            return;
        } else {
            loading = true;
        }

        final String serverParameter = getServerParameter(serverParameters);

        // Sets placementName
        final String[] placementName = new String[1];
        // The placement name comes from the same "parameter" JSON. Invalid JSON or a missing
        // "placementName" falls back to "Rewarded".
        try {
            final JSONObject parameters = new JSONObject(serverParameter);
            placementName[0] = parameters.getString("placementName");
        } catch (JSONException e) {
            placementName[0] = "Rewarded";
            Log.e("HyprMXAdMobController", "Error parsing server parameters [placementName]. Defaulting to placementName \"" + placementName[0] + "\"");
        }

        // A user id changed through these extras makes initializeSdk reinitialize with the new id
        // before any placement loads.
        final boolean userIdChanged = applyMediationExtras(mediationExtras);

        // Do not load ad while initialization is in progress.
        if (HyprMX.INSTANCE.getInitializationState() == HyprMXState.INITIALIZING) {
            loading = false;
            callback.onFailure("HyprMX: Failed to load Ad -> HyprMXState == INITIALIZING");
            return;
        }

        initializeSdk(context, distributorId, getUserId(), ConsentManager.getInstance().getConsentStatus(), userIdChanged, new HyprMXIf.HyprMXInitializationListener() {
            @Override
            public void initializationComplete() {
                // The callback is kept only after initialization succeeds, so the placement
                // listener reports to the request that started this load.
                loadCallback = callback;
                loadPlacement(placementName[0]);
            }

            @Override
            public void initializationFailed() {
                loading = false;
                callback.onFailure("HyprMX: Failed to load Ad");
            }
        });
    }

    private void loadPlacement(String placementName) {
        // A new listener is set on every load, replacing the previous one. It is attached before
        // loadAd so that availability events reach it.
        placement = HyprMX.INSTANCE.getPlacement(placementName);
        placement.setPlacementListener(new RewardedPlacementListener() {
            @Override
            public void onAdAvailable(@NotNull Placement placement) {
                // onSuccess hands back the callback that all later display, reward and close
                // events go through. Both availability outcomes clear loading so the next loadAd
                // can run.
                rewardedCallback = loadCallback.onSuccess(customEvent);
                loading = false;
            }

            @Override
            public void onAdNotAvailable(@NotNull Placement placement) {
                loadCallback.onFailure("HyprMX: Failed to load Ad");
                loading = false;
            }

            @Override
            public void onAdDisplayError(@NotNull Placement placement, @NotNull HyprMXErrors error) {
                rewardedCallback.onAdFailedToShow("HyprMX: Failed to show Ad -> " + error);
            }

            @Override
            public void onAdRewarded(@NotNull Placement placement, @NotNull String rewardType, int rewardAmount) {

                // The HyprMX reward type and amount are passed on unchanged through an anonymous
                // RewardItem.
                rewardedCallback.onUserEarnedReward(new RewardItem() {
                    @Override
                    public String getType() {
                        return rewardType;
                    }

                    @Override
                    public int getAmount() {
                        return rewardAmount;
                    }
                });

            }

            @Override
            public void onAdStarted(@NotNull Placement placement) {
                // One HyprMX start event is reported to AdMob as both ad opened and video started.
                rewardedCallback.onAdOpened();
                rewardedCallback.onVideoStart();
            }

            @Override
            public void onAdClosed(@NotNull Placement placement, boolean finished) {
                // Close is reported whether or not the video finished; the reward arrives
                // separately through onAdRewarded.
                rewardedCallback.onAdClosed();
            }
        });
        placement.loadAd();
    }


    public void showAd() {
        // Without a context, the ad is not shown and a close is reported instead through
        // rewardedCallback.
        if (context == null) {
            Log.w("HyprMXAdMobController",
                    "An activity is required to show HyprMX, please call " +
                            "RewardedVideoAd#resume(Context) in your Activity's onResume.");
            rewardedCallback.onAdClosed();
            return;
        }

        // With no ad loaded or available nothing is shown and the failure is reported.
        if (placement != null && placement.isAdAvailable()) {
            placement.showAd();
        } else if (rewardedCallback != null) {
            rewardedCallback.onAdFailedToShow("HyprMX: Failed to show Ad -> no ad available");
        }
    }

    // Convenience Functions

    private void initializeSdk(@NonNull Context context, @NonNull String distributorId, String userId, ConsentStatus consentStatus, boolean userChanged, HyprMXIf.HyprMXInitializationListener listener) {
        // The SDK is initialized again unless it has already completed and the user is unchanged;
        // in that case the listener is called at once, synchronously. A null user id is replaced
        // by the stored id, and null consent by unknown consent.
        if (HyprMX.INSTANCE.getInitializationState() == HyprMXState.INITIALIZATION_COMPLETE && !userChanged) {
            listener.initializationComplete();
        } else {
            if (userId == null) {
                userId = getUserId();
            }
            if (consentStatus == null) {
                consentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN;
            }

            Log.d("HyprMXAdMobController", "HyprMX initializing" + " with propertyID=" + "HyprMXAdMobAdapter" + ", distributorId=" + distributorId + ", userId=" + userId + ", consentStatus=" + consentStatus);
            HyprMX.INSTANCE.initialize(context, distributorId, userId, consentStatus, listener);
        }
    }

    /**
     * Gets the custom event parameter from the server parameters
     */
    @Nullable
    private String getServerParameter(@NonNull Bundle serverParameters) {
        // Reads the "parameter" entry, which callers parse as JSON. A missing entry returns null
        // after a warning.
        String serverParameter = serverParameters.getString("parameter");

        if (serverParameter == null) {
            Log.w("HyprMXAdMobController",
                    "HyprMarketplace requires the custom event in the AdMob setup to be your " +
                            "distributor id.");
        }
        return serverParameter;
    }


    private static boolean isInvalidContext(Context context) {
        if (context == null) {
            Log.w("HyprMXAdMobController", "Context cannot be null.");
            return true;
        }
        return false;
    }


}
