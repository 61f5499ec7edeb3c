// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.rewarded.RewardedAd: only the members this project calls.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/** A rewarded ad for one ad unit. Every callback runs on the main looper. */
public class RewardedAd {

    /** The reward of the stand-in's ads: nothing tells it another one. */
    private static final String DEFAULT_REWARD_TYPE = "reward";
    private static final int DEFAULT_REWARD_AMOUNT = 1;

    /** Set by closeNextShowBeforeReward; taken by the next show of a loaded ad. */
    private static volatile boolean closeNextShowBeforeReward;

    private final String adUnitId;
    private volatile boolean loaded;

    /** The user closes the next shown ad before its end: that show reports opened and closed, no reward. */
    public static void closeNextShowBeforeReward() {
        closeNextShowBeforeReward = true;
    }

    /** adUnitId may be null; loading then fails. */
    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        load(request != null, callback);
    }

    public void loadAd(PublisherAdRequest request, RewardedAdLoadCallback callback) {
        load(request != null, callback);
    }

    /** Fails with ERROR_CODE_INVALID_REQUEST when the ad unit id is null or empty, else loads. */
    private void load(boolean hasRequest, final RewardedAdLoadCallback callback) {
        final boolean valid = hasRequest && !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = valid;
                if (callback == null) {
                    return;
                }
                if (valid) {
                    callback.onRewardedAdLoaded();
                } else {
                    callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * On a loaded ad reports opened, the earned reward (none after closeNextShowBeforeReward), then
     * closed, and the ad is used up.
     * Otherwise reports onRewardedAdFailedToShow(ERROR_CODE_NOT_READY). activity may be null.
     */
    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean wasLoaded = loaded;
        loaded = false;
        final boolean closedBeforeReward = wasLoaded && closeNextShowBeforeReward;
        if (closedBeforeReward) {
            closeNextShowBeforeReward = false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (!wasLoaded) {
                    callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY);
                    return;
                }
                callback.onRewardedAdOpened();
                if (!closedBeforeReward) {
                    callback.onUserEarnedReward(new Reward(DEFAULT_REWARD_TYPE, DEFAULT_REWARD_AMOUNT));
                }
                callback.onRewardedAdClosed();
            }
        });
    }

    /** No mediation adapter serves the stand-in's ads, so this is always null. */
    public String getMediationAdapterClassName() {
        return null;
    }

    private static final class Reward implements RewardItem {

        private final String type;
        private final int amount;

        Reward(String type, int amount) {
            this.type = type;
            this.amount = amount;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public int getAmount() {
            return amount;
        }
    }
}
