/*
 * A black mask activity whose lifetime is driven by shared mask events. It finishes when the
 * display subject turns false, and it fires the dismiss event on taps. The minimum show time comes
 * in as an intent extra set by getStartIntent.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.mask.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.drabenex.ads.core.space.infrastructure.adapter.mask.activity.events.dismissMaskEvent
import com.drabenex.ads.core.space.infrastructure.adapter.mask.activity.events.displayMaskSubject
import com.drabenex.ads.core.utils.Observer

/**
 * A black screen behind a fullscreen ad. After the minimum show time it shows an "X", and a tap
 * then asks for the ad to be closed. It finishes once the mask is no longer to be displayed.
 */
class MaskActivity : Activity() {

    /**
     * The delayed reveal is posted to this main-looper handler, and onDestroy drops it, so the
     * close label is never touched after destruction.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var closeLabel: TextView

    private val displayObserver = object : Observer<Boolean> {
        override fun notify(event: Boolean) {
            if (!event) finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mask = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        closeLabel = TextView(this).apply {
            text = "X"
            gravity = Gravity.END
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
            visibility = View.INVISIBLE
        }
        mask.addView(closeLabel)
        setContentView(mask)

        // The click listener is set only after the delay, so taps before the minimum show time do
        // nothing. A missing extra means a delay of 0.
        handler.postDelayed({
            closeLabel.visibility = View.VISIBLE
            mask.setOnClickListener { dismissMaskEvent.notify(Unit) }
        }, intent.getLongExtra(EXTRA_MIN_SHOW_TIME, 0))

        displayMaskSubject.addObserver(displayObserver)
        // Checked after registering, so a mask switched off before this activity came up finishes
        // at once instead of waiting for a change that already happened.
        if (!displayMaskSubject.value) finish()
    }

    override fun onDestroy() {
        // A null token removes every pending callback on this handler.
        handler.removeCallbacksAndMessages(null)
        displayMaskSubject.removeObserver(displayObserver)
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_MIN_SHOW_TIME = "min_show_time"

        fun getStartIntent(context: Context, minShowTimeInMillis: Long): Intent =
            Intent(context, MaskActivity::class.java).putExtra(EXTRA_MIN_SHOW_TIME, minShowTimeInMillis)
    }
}
