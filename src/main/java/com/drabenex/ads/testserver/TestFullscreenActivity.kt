package com.drabenex.ads.testserver

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.drabenex.ads.core.space.domain.AdSpaceEventType

/**
 * A plain full-screen test ad: SHOW and IMPRESSION when shown, CLICK on a tap of the ad, CLOSED
 * and COMPLETED when closed with its button or back.
 */
class TestFullscreenActivity : Activity() {

    private var onEvent: (AdSpaceEventType) -> Unit = {}
    private var closed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onEvent = pendingOnEvent
        val root = FrameLayout(this).apply { setBackgroundColor(Color.rgb(20, 20, 60)) }
        root.addView(TextView(this).apply {
            text = "Test ad"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setOnClickListener { onEvent(AdSpaceEventType.CLICK) }
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        root.addView(Button(this).apply {
            id = CLOSE_BUTTON_ID
            text = "Close"
            setOnClickListener { close() }
        }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        setContentView(root)
        onEvent(AdSpaceEventType.SHOW)
        onEvent(AdSpaceEventType.IMPRESSION)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        close()
    }

    private fun close() {
        if (closed) return
        closed = true
        onEvent(AdSpaceEventType.CLOSED)
        onEvent(AdSpaceEventType.COMPLETED)
        finish()
    }

    companion object {
        const val CLOSE_BUTTON_ID = 1

        // A lambda can't travel in an Intent, so the next started screen picks it up from here
        private var pendingOnEvent: (AdSpaceEventType) -> Unit = {}

        fun newIntent(context: Context, onEvent: (AdSpaceEventType) -> Unit): Intent {
            pendingOnEvent = onEvent
            return Intent(context, TestFullscreenActivity::class.java)
        }
    }
}
