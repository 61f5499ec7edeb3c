/*
 * Draws the mask as a black full-screen layer over the activity's content view, with an "X" close
 * label that starts out invisible. attach stores the click callback, builds and adds the layer,
 * and then hands control to MaskPresenter. The presenter calls back showCloseLabel, hideCloseLabel
 * and registerOnClickListener as its timer and lifecycle events require, and detach removes the
 * layer.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.mask.view

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import com.drabenex.ads.core.space.domain.DelayedTask
import com.drabenex.ads.core.space.infrastructure.OldDefaultDelayedTaskHandler
import com.drabenex.ads.core.utils.ActivityLifecycleMonitor

internal class MaskView(
        task: DelayedTask = OldDefaultDelayedTaskHandler(),
        private val activity: Activity,
        minShowTimeInMillis: Long
) : MaskContract.View {

    private var onClickCallback: (() -> Unit)? = null
    private var closeBackgroundMask: (() -> Unit)? = null
    private var backgroundMask: FrameLayout? = null
    private var closeLabel: TextView? = null
    /**
     * The presenter holds this view but calls into it only from onViewAttached onward, after
     * attach has built the mask fields.
     */
    private val presenter: MaskContract.Presenter = MaskPresenter(
            view = this,
            task = task,
            activityLifecycleMonitor = ActivityLifecycleMonitor(activity),
            minShowTimeInMillis = minShowTimeInMillis
    )

    /**
     * Before attach the closure is null, so detach does nothing. After attach, it removes the
     * layer from the same root view it was added to.
     */
    override fun detach() {
        closeBackgroundMask?.invoke()
    }

    override fun attach(onClickCallback: () -> Unit) {
        this.onClickCallback = onClickCallback
        val rootView = findRootView()
        buildBackgroundMask(rootView)
        rootView.addView(backgroundMask, MATCH_PARENT, MATCH_PARENT)
        presenter.onViewAttached()
    }

    override fun registerOnClickListener() {
        // Does nothing if called before attach has built the mask. Each click reads
        // onClickCallback at click time.
        backgroundMask?.let { mask ->
            mask.setOnClickListener {
                onClickCallback?.invoke()
            }
        }
    }

    override fun showCloseLabel() {
        closeLabel?.visibility = VISIBLE
    }

    override fun hideCloseLabel() {
        // INVISIBLE, unlike GONE, keeps the label's space in the layout.
        closeLabel?.visibility = INVISIBLE
    }

    private fun buildBackgroundMask(rootView: ViewGroup) {
        backgroundMask = FrameLayout(activity)
        backgroundMask?.setBackgroundColor(Color.BLACK)
        closeBackgroundMask = {
            rootView.removeView(backgroundMask)
        }

        closeLabel = buildCloseLabel()
        backgroundMask?.addView(closeLabel)
        closeLabel?.visibility = INVISIBLE
    }

    private fun buildCloseLabel(): TextView {
        val closeLabel = TextView(activity)
        closeLabel.gravity = Gravity.END
        closeLabel.setText("X")
        // Converts 25 dp into pixels for the padding. At a display density of 2.0 that gives 50 px
        // on every side.
        val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, closeLabel.resources.displayMetrics).toInt()
        closeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
        closeLabel.setPadding(offset, offset, offset, offset)
        closeLabel.setTextColor(Color.WHITE)
        return closeLabel
    }

    private fun findRootView(): ViewGroup = activity.findViewById(android.R.id.content) as ViewGroup
}
