/*
 * Ties a dot popper to a line animation. The popper thread starts when the animation starts, and
 * it is asked to stop when the animation ends or is cancelled.
 */
package com.jalrilio.openbleam.features.sniper

import android.animation.Animator
import android.app.Activity
import android.widget.AbsoluteLayout

open class LineAnimatorListener(activity: Activity, bar: AbsoluteLayout) : Animator.AnimatorListener {

    /**
     * The popper is a Thread made once per listener, and a thread can be started only once.
     */
    private val randomPopper: RandomPopper = RandomPopper(activity, bar)

    override fun onAnimationStart(animation: Animator) {
        LOG.d()
        randomPopper.start()
    }

    override fun onAnimationEnd(animation: Animator) {
        LOG.d()
        randomPopper.askStop()
    }

    override fun onAnimationCancel(animation: Animator) {
        LOG.d()
        randomPopper.askStop()
    }

    override fun onAnimationRepeat(animation: Animator) {
        LOG.d()
    }
}
