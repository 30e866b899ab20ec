/*
 * Slides a bottom bar down out of view as content scrolls vertically in a CoordinatorLayout, then
 * snaps it fully shown or hidden. Scroll start halts any running slide, each pre-scroll shifts
 * translationY by the delta, and scroll stop animates to the nearer end with one reused
 * ValueAnimator.
 */
package com.talvelor.browserq.tabs.view.bottombar

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.talvelor.browserq.R
import com.talvelor.browserq.app.ime.ViewTranslationListener
import kotlin.math.max
import kotlin.math.min

class BottomBarBehavior<V : View>(context: Context, attrs: AttributeSet) :
	CoordinatorLayout.Behavior<V>(context, attrs) {

	private var nestedScrollType = ViewCompat.TYPE_TOUCH
	private var slideAnimator: ValueAnimator? = null

	override fun onStartNestedScroll(
		coordinatorLayout: CoordinatorLayout,
		view: V,
		directTargetChild: View,
		target: View,
		axes: Int,
		type: Int
	): Boolean {
		// Accepting here is what makes the layout deliver the pre-scroll and stop callbacks below;
		// cancelling the slide lets the finger take over mid-animation.
		return if (axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0 && directTargetChild.id != R.id.scrollView1) {
			nestedScrollType = type
			slideAnimator?.cancel()
			true
		} else {
			false
		}
	}

	override fun onStopNestedScroll(
		coordinatorLayout: CoordinatorLayout,
		view: V,
		target: View,
		type: Int
	) {
		// Settles only when the gesture began as touch, or on the stop of a fling.
		if (nestedScrollType != ViewCompat.TYPE_TOUCH && type != ViewCompat.TYPE_NON_TOUCH) {
			return
		}
		// With height 100, translationY 50 hides the bar while 49 shows it.
		if (view.translationY >= view.height * 0.5f) {
			animateVisibility(view, false)
		} else {
			animateVisibility(view, true)
		}
	}

	override fun onNestedPreScroll(
		coordinatorLayout: CoordinatorLayout,
		view: V,
		target: View,
		dx: Int,
		dy: Int,
		consumed: IntArray,
		type: Int
	) {
		// Clamped to 0..height: height 120, translationY 100 and dy 40 give 120. consumed is never
		// written, so the content still gets the whole scroll.
		view.translationY = max(0f, min(view.height.toFloat(), view.translationY + dy))
	}

	private fun animateVisibility(view: View, visible: Boolean) {
		// cancel() returns Unit, so the run block builds the animator only while none exists;
		// later calls reuse it.
		slideAnimator?.cancel() ?: run {
			slideAnimator = ValueAnimator().apply {
				interpolator = DecelerateInterpolator()
				duration = 150
				addUpdateListener(ViewTranslationListener(view))
			}
		}
		val newY = if (visible) 0f else view.height.toFloat()
		slideAnimator?.setFloatValues(view.translationY, newY)
		slideAnimator?.start()
	}

	/** Slides the bar fully into view (animated) or puts it there at once. */
	fun show(view: V, animate: Boolean) {
		if (animate) {
			animateVisibility(view, true)
		} else {
			slideAnimator?.cancel()
			view.translationY = 0f
		}
	}
}
