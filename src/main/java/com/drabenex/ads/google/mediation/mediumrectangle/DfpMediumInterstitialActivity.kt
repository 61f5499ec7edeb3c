/*
 * Full-screen host for an ad view container kept in DfpMediumRectangleInterstitial.ViewContainers.
 * newIntent stores the instance id as an extra. onCreate moves the matching container into the
 * root ScrollView, wires the close button to finish and reports onAdOpened. finish reports
 * onAdClosed and destroys the container registered under the same id.
 */
package com.drabenex.ads.google.mediation.mediumrectangle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.drabenex.admob.R

private const val INTERSTITIAL_ID = "interstitial_id"

class DfpMediumInterstitialActivity : AppCompatActivity() {

    companion object {

        fun newIntent(context: Context, instanceId: String): Intent {
            val intent = Intent(context, DfpMediumInterstitialActivity::class.java)
            intent.putExtra(INTERSTITIAL_ID, instanceId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dfp_medium_interstitial_activity)
        addInterstitialView()
        findViewById<ImageButton>(R.id.close_button).setOnClickListener { finish() }
        DfpMediumRectangleInterstitial.listener?.onAdOpened()
    }

    private fun addInterstitialView() {
        val container = DfpMediumRectangleInterstitial.ViewContainers.get(getInterstitialId())
        // If no container is registered for the id, the screen still opens and reports onAdOpened,
        // just without ad content.
        if (container != null) {
            // Detach the ad view from its previous parent before adding it here
            (container.parent as? ViewGroup)?.removeAllViews()
            findViewById<ScrollView>(R.id.root).addView(container)
        }
    }

    /**
     * The activity must be started through newIntent, because without the extra both onCreate and
     * finish throw.
     */
    private fun getInterstitialId() = intent.extras?.getString(INTERSTITIAL_ID)
            ?: throw NullPointerException()

    override fun finish() {
        super.finish()
        DfpMediumRectangleInterstitial.listener?.onAdClosed()
        DfpMediumRectangleInterstitial.ViewContainers.destroy(getInterstitialId())
    }
}
