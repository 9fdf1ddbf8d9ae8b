/*
 * Takes a dot off its bar once the dot's animation ends or is cancelled, so used dots don't pile
 * up in the layout.
 */
package com.jalrilio.openbleam.features.sniper

import android.animation.Animator
import android.view.View
import android.widget.AbsoluteLayout

// Removes the dot from the bar once its animation is over
internal class DotAnimatorListener constructor(val bar: AbsoluteLayout, val dot: View) : Animator.AnimatorListener {

    /**
     * A cancelled Android animator also reports its end, so removal can run twice for the same
     * dot.
     */
    override fun onAnimationCancel(animation: Animator) {
        bar.removeView(dot)
    }

    override fun onAnimationEnd(animation: Animator) {
        bar.removeView(dot)
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}
}
