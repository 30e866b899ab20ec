/*
 * Copies each frame's animated value into translationY. The animator must produce Float values, or
 * the cast throws.
 */
package com.talvelor.browserq.app.ime

import android.animation.ValueAnimator
import android.view.View

/** Moves a view vertically with an animator's value. */
class ViewTranslationListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.translationY = animation.animatedValue as Float
    }
}
