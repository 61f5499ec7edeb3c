/*
 * Plays the part of the Google Mobile Ads SDK under Robolectric, driving ad-network adapters that
 * are built by reflection from their class names and cast to the mediation interfaces they are
 * used through. Each scenario initializes, loads and shows in turn. After each step, idle() runs
 * what the adapter posted to the main looper, so its callbacks print before the next step starts.
 * The printing* factories at the bottom build listeners and callbacks that print every call they
 * receive, labelled with the adapter's name. mediationAdRequest is a single request object that
 * every load reuses.
 */
package com.drabenex.ads.examples

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.drabenex.admob.R
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdRequest
import com.google.android.gms.ads.mediation.MediationAdapter
import com.google.android.gms.ads.mediation.MediationBannerAdapter
import com.google.android.gms.ads.mediation.MediationBannerListener
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter
import com.google.android.gms.ads.mediation.MediationInterstitialListener
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The ads SDK as a user of the library: it creates the mediation adapters by class name, then
 * initializes them, loads and shows their ads. Every listener and callback call is printed.
 * Run with `mvn -Pexamples test`.
 */
@RunWith(RobolectricTestRunner::class)
class AdsSdkExample {

    @Test
    fun run() {
        // setup() takes the activity through create, start and resume, and all five scenarios
        // share it in this order. The version name that dfpCustomEventInterstitial sets on its
        // package stays in place for the two rewarded scenarios that run after it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        bravoTra(activity)
        dfpMediumRectangleInterstitial(activity)
        dfpCustomEventInterstitial(activity)
        dfpCustomEventRewarded(activity)
        hyprMX(activity)
    }

    /** BravoTraAdapter: initialize, banner (with a failing request first), interstitial, rewarded. */
    fun bravoTra(activity: Activity) {
        val name = "BravoTraAdapter"
        println("== $name, created by class name")
        // Only a class-loader lookup ties the example to the adapter. A missing class throws
        // ClassNotFoundException and ends the test.
        val adapter = Class.forName("com.bravotra.adapter.BravoTraAdapter").getDeclaredConstructor().newInstance()
        // The cast smart-casts the val for the lines that follow. The later casts to
        // MediationBannerAdapter, MediationInterstitialAdapter and MediationAdapter narrow the
        // same object further, and each one throws ClassCastException if the adapter lacks that
        // interface.
        adapter as Adapter
        println("[$name] version ${adapter.versionInfo}, SDK version ${adapter.sdkVersionInfo}")
        // The configuration list names only the banner and rewarded formats, yet the interstitial
        // load below is still requested.
        adapter.initialize(activity, printingInitializationCallback(name),
            listOf(MediationConfiguration(AdFormat.BANNER), MediationConfiguration(AdFormat.REWARDED)))

        println("== $name banner without pubid")
        adapter as MediationBannerAdapter
        // The server-parameter Bundle is empty, so no "pubid" reaches the adapter.
        // printingBannerListener appends "(invalid request)" when the error code equals
        // ERROR_CODE_INVALID_REQUEST, which makes this outcome easy to spot.
        adapter.requestBannerAd(activity, printingBannerListener(name), Bundle(), AdSize.BANNER, mediationAdRequest, null)
        idle()

        println("== $name banner with pubid, size ${AdSize.BANNER} and r_floor and demo extras")
        // The same extras Bundle is passed to the banner, interstitial and rewarded loads. All its
        // values are strings, such as the floor "0.5" and the age "30".
        val extras = Bundle().apply {
            putString("r_floor", "0.5")
            putString("demo_age", "30")
            putString("demo_gender", "female")
        }
        // Here the server parameters carry "pubid", and the custom extras come last, after the
        // shared mediationAdRequest.
        adapter.requestBannerAd(activity, printingBannerListener(name), Bundle().apply { putString("pubid", "banner-hash") },
            AdSize.BANNER, mediationAdRequest, extras)
        idle()
        // bannerView is read only after idle() has delivered the load callback. describe() prints
        // "none" when the adapter holds no view.
        println("[$name] banner view: ${describe(adapter.bannerView)}")

        println("== $name interstitial: load, show")
        adapter as MediationInterstitialAdapter
        adapter.requestInterstitialAd(activity, printingInterstitialListener(name), Bundle().apply { putString("pubid", "interstitial-hash") },
            mediationAdRequest, extras)
        idle()
        // showInterstitial is called after the load has been idled, whether or not onAdLoaded was
        // printed.
        adapter.showInterstitial()
        idle()

        println("== $name rewarded: load, show")
        // The rewarded path takes its ad unit from "parameter" rather than "pubid" and reuses the
        // same extras. It leaves child-directed treatment unspecified, whereas mediationAdRequest
        // reports FALSE.
        val configuration = MediationRewardedAdConfiguration(activity, Bundle().apply { putString("parameter", "rewarded-hash") },
            extras, null, MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED)
        // The load callback's onSuccess returns printingRewardedCallback, so later rewarded events
        // print only after a successful load.
        adapter.loadRewardedAd(configuration, printingRewardedLoadCallback(name))
        idle()
        (adapter as MediationRewardedAd).showAd(activity)
        idle()

        println("== $name pause, resume, destroy")
        adapter as MediationAdapter
        // The lifecycle calls follow the pause, resume, destroy order, and the adapter is not
        // touched after onDestroy.
        adapter.onPause()
        adapter.onResume()
        adapter.onDestroy()
    }

    /** DfpMediumRectangleInterstitial: one medium-rectangle banner per id, shown on its own screen with a close button. */
    fun dfpMediumRectangleInterstitial(activity: Activity) {
        val name = "DfpMediumRectangleInterstitial"
        // The JSON lists two ad-unit ids, so a screen that loaded both shows two banners in the
        // count printed below. The "timeout" value is passed through unchanged.
        val serverParameter = """{"ids":["/1234/mrec-a","/1234/mrec-b"],"timeout":2}"""
        println("== $name, created by class name: load with $serverParameter, show, close")
        val event = Class.forName("com.drabenex.ads.google.mediation.mediumrectangle.DfpMediumRectangleInterstitial").getDeclaredConstructor().newInstance()
        event as CustomEventInterstitial
        // calls collects load outcomes, and the wait loop below stops as soon as the list is
        // non-empty.
        val calls = mutableListOf<String>()
        val printing = printingCustomEventInterstitialListener(name)
        // Kotlin delegation with "by printing" forwards every listener method to the printing
        // listener. Only onAdLoaded and onAdFailedToLoad are overridden, and each prints first and
        // then appends "loaded" or "failed".
        event.requestInterstitialAd(activity, object : CustomEventInterstitialListener by printing {
            override fun onAdLoaded() = printing.onAdLoaded().also { calls += "loaded" }
            override fun onAdFailedToLoad(errorCode: Int) = printing.onAdFailedToLoad(errorCode).also { calls += "failed" }
        }, serverParameter, mediationAdRequest, null)
        // Each banner's prebid round runs off the main thread before the banner loads on the main looper
        val deadline = System.currentTimeMillis() + 5000
        // The loop exits at the first load outcome or after 5000 ms. idle() delivers what the
        // background round posted, and the 20 ms sleep gives that thread time to work.
        // showInterstitial runs after either exit.
        while (calls.isEmpty() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
        event.showInterstitial()
        // nextStartedActivity removes from the shadow's queue the intent that showInterstitial
        // started.
        val intent = shadowOf(activity).nextStartedActivity
        println("[$name] showInterstitial() started ${intent.component?.shortClassName}")
        // The screen's class is resolved from the intent's component name, so the example needs no
        // compile-time reference to it. Building it with the same intent passes along the
        // adapter's extras, and setup() runs onCreate, so R.id.root and R.id.close_button exist
        // afterwards.
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        val root = screen.findViewById<ViewGroup>(R.id.root)
        // banners() counts PublisherAdView instances at any depth under root.
        println("[$name] the screen shows ${banners(root)} banners")
        println("[$name] close button clicked")
        screen.findViewById<View>(R.id.close_button).performClick()
        // Any callback posted by the close click runs here, before onDestroy.
        idle()
        event.onDestroy()
    }

    /** DfpCustomEventInterstitial: a server parameter with a minimum version the app meets, then one it doesn't. */
    fun dfpCustomEventInterstitial(activity: Activity) {
        val name = "DfpCustomEventInterstitial"
        // Robolectric keeps the package info in a mutable shadow, so this changes the versionName
        // that the package manager reports for the app's own package, for the rest of run().
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).versionName = "1.2.0"
        println("== $name, created by class name; the app's version is 1.2.0")
        // "1.2.0" meets the minimum "1.0" but falls below "2.0", so the first parameter should
        // load and the second should be refused.
        for (serverParameter in listOf("""{"v":"1.0","d":{"unitId":"/1234/interstitial"}}""", """{"v":"2.0","d":{"unitId":"/1234/interstitial"}}""")) {
            println("== $name load with $serverParameter, show, destroy")
            // A fresh instance for each parameter keeps state from the first load out of the
            // second.
            val event = Class.forName("com.drabenex.admob.dfp.DfpCustomEventInterstitial").getDeclaredConstructor().newInstance()
            event as CustomEventInterstitial
            event.requestInterstitialAd(activity, printingCustomEventInterstitialListener(name), serverParameter, mediationAdRequest, null)
            idle()
            println("[$name] showInterstitial() (the adapter only logs the open; an ad that did not load is not shown)")
            event.showInterstitial()
            idle()
            event.onDestroy()
        }
    }

    /** DfpCustomEventRewarded: the ad unit in the "parameter" server value; load, show with its reward. */
    fun dfpCustomEventRewarded(activity: Activity) = rewarded(activity, "DfpCustomEventRewarded",
        "com.drabenex.admob.dfp.DfpCustomEventRewarded", Bundle().apply { putString("parameter", "/1234/rewarded") }, Bundle())

    /** HyprMXCustomEventRewardedVideo: distributor id and placement in "parameter", user id and consent ordinal in the extras. */
    fun hyprMX(activity: Activity) = rewarded(activity, "HyprMXCustomEventRewardedVideo",
        "com.drabenex.admob.dfp.HyprMXCustomEventRewardedVideo",
        Bundle().apply { putString("parameter", """{"distributorId":"1000201300","placementName":"Rewarded"}""") },
        Bundle().apply { putString("userId", "player-42"); putString("consentStatus", "1") })

    /**
     * Shared by both rewarded scenarios. name only labels the output, className selects the
     * adapter, and serverParameters should hold "parameter", which the first print reads and shows
     * as null when it is absent.
     */
    private fun rewarded(activity: Activity, name: String, className: String, serverParameters: Bundle, extras: Bundle) {
        println("== $name, created by class name: load with ${serverParameters.getString("parameter")}, show")
        val adapter = Class.forName(className).getDeclaredConstructor().newInstance()
        adapter as Adapter
        println("[$name] version ${adapter.versionInfo}, SDK version ${adapter.sdkVersionInfo}")
        // A null fourth argument and unspecified child-directed treatment apply to every adapter
        // that goes through this helper.
        adapter.loadRewardedAd(MediationRewardedAdConfiguration(activity, serverParameters, extras, null,
            MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED), printingRewardedLoadCallback(name))
        idle()
        (adapter as MediationRewardedAd).showAd(activity)
        idle()
    }

    /**
     * Runs the tasks queued on the main looper on the test thread. Adapter callbacks posted there
     * appear only after such a call.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * PublisherAdView is checked before ViewGroup because it is a ViewGroup itself, so its inner
     * views are not searched. For example, a root holding a layout with two PublisherAdViews and a
     * button gives 1 + 1 + 0 = 2.
     */
    private fun banners(view: View): Int = when (view) {
        is PublisherAdView -> 1
        is ViewGroup -> (0 until view.childCount).sumOf { banners(view.getChildAt(it)) }
        else -> 0
    }

    /**
     * For a group, only its direct children are listed, each by class and by layout width and
     * height. MATCH_PARENT and WRAP_CONTENT print as -1 and -2.
     */
    private fun describe(view: View?): String = when (view) {
        null -> "none"
        is ViewGroup -> "${view.javaClass.simpleName} holding " +
            (0 until view.childCount).joinToString { i -> view.getChildAt(i).let { "${it.javaClass.simpleName} ${it.layoutParams.width}x${it.layoutParams.height}" } }
        else -> view.javaClass.simpleName
    }

    /**
     * Every load in the class uses this one request: not child-directed, no location, and the
     * keyword set {"games"}.
     */
    private val mediationAdRequest = object : MediationAdRequest {
        override fun taggedForChildDirectedTreatment() = MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
        override fun getLocation(): Location? = null
        override fun getKeywords(): Set<String> = setOf("games")
    }
}

/**
 * Each printing factory returns a new object whose every method only prints, prefixed with the
 * given name. Nothing is recorded or acted on.
 */
fun printingInitializationCallback(name: String) = object : InitializationCompleteCallback {
    override fun onInitializationSucceeded() = println("[$name] onInitializationSucceeded")
    override fun onInitializationFailed(error: String) = println("[$name] onInitializationFailed: $error")
}

fun printingBannerListener(name: String) = object : MediationBannerListener {
    override fun onAdLoaded(adapter: MediationBannerAdapter) = println("[$name] banner onAdLoaded")
    override fun onAdFailedToLoad(adapter: MediationBannerAdapter, errorCode: Int) =
        println("[$name] banner onAdFailedToLoad: $errorCode${if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) " (invalid request)" else ""}")
    override fun onAdClicked(adapter: MediationBannerAdapter) = println("[$name] banner onAdClicked")
    override fun onAdLeftApplication(adapter: MediationBannerAdapter) = println("[$name] banner onAdLeftApplication")
}

fun printingInterstitialListener(name: String) = object : MediationInterstitialListener {
    override fun onAdLoaded(adapter: MediationInterstitialAdapter) = println("[$name] interstitial onAdLoaded")
    override fun onAdFailedToLoad(adapter: MediationInterstitialAdapter, errorCode: Int) = println("[$name] interstitial onAdFailedToLoad: $errorCode")
    override fun onAdOpened(adapter: MediationInterstitialAdapter) = println("[$name] interstitial onAdOpened")
    override fun onAdClosed(adapter: MediationInterstitialAdapter) = println("[$name] interstitial onAdClosed")
    override fun onAdClicked(adapter: MediationInterstitialAdapter) = println("[$name] interstitial onAdClicked")
    override fun onAdLeftApplication(adapter: MediationInterstitialAdapter) = println("[$name] interstitial onAdLeftApplication")
}

fun printingCustomEventInterstitialListener(name: String) = object : CustomEventInterstitialListener {
    override fun onAdLoaded() = println("[$name] interstitial onAdLoaded")
    override fun onAdFailedToLoad(errorCode: Int) = println("[$name] interstitial onAdFailedToLoad: $errorCode")
    override fun onAdOpened() = println("[$name] interstitial onAdOpened")
    override fun onAdClosed() = println("[$name] interstitial onAdClosed")
    override fun onAdClicked() = println("[$name] interstitial onAdClicked")
    override fun onAdLeftApplication() = println("[$name] interstitial onAdLeftApplication")
}

/**
 * The object returned by onSuccess is where the adapter reports later events, so opens, video
 * progress, rewards and impressions after a successful load print under the same name.
 */
fun printingRewardedLoadCallback(name: String) = object : MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> {
    override fun onSuccess(ad: MediationRewardedAd): MediationRewardedAdCallback {
        println("[$name] rewarded onSuccess")
        return printingRewardedCallback(name)
    }
    override fun onFailure(error: String) = println("[$name] rewarded onFailure: $error")
}

fun printingRewardedCallback(name: String) = object : MediationRewardedAdCallback {
    override fun onAdOpened() = println("[$name] rewarded onAdOpened")
    override fun onAdClosed() = println("[$name] rewarded onAdClosed")
    override fun onAdFailedToShow(error: String) = println("[$name] rewarded onAdFailedToShow: $error")
    override fun onVideoStart() = println("[$name] rewarded onVideoStart")
    override fun onVideoComplete() = println("[$name] rewarded onVideoComplete")
    override fun onUserEarnedReward(rewardItem: RewardItem) =
        println("[$name] rewarded onUserEarnedReward: amount ${rewardItem.amount}, type '${rewardItem.type}'")
    override fun reportAdImpression() = println("[$name] rewarded reportAdImpression")
    override fun reportAdClicked() = println("[$name] rewarded reportAdClicked")
}
