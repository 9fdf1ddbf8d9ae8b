/*
 * Background thread that adds 0 to 2 dots at random spots on the bar on each pass, about every 16
 * ms, until askStop is called. Each dot scales up to a random size in 100 ms, fades out over 300
 * ms, and is then removed by its DotAnimatorListener. Views and animators are built on this
 * thread. Only the addView and start calls go through runOnUiThread.
 */
package com.jalrilio.openbleam.features.sniper

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.widget.AbsoluteLayout
import android.widget.ImageView
import java.util.Random

open class RandomPopper constructor(private val activity: Activity, private val bar: AbsoluteLayout) : Thread() {

    /**
     * Volatile so that the loop sees a stop set from the UI thread; the flag is checked once per
     * pass.
     */
    @Volatile
    private var stopAsked: Boolean = false
    private val random: Random = Random()

    override fun run() {
        while (!stopAsked) {
            val numberOfDots = randomNumberOfDots

            (0 until numberOfDots).forEach { generate() }

            try {
                Thread.sleep(16L)
            } catch (exception: InterruptedException) {
                LOG.w(exception.message, exception)
            }
        }
    }

    fun askStop() {
        stopAsked = true
    }

    private val randomNumberOfDots: Int
        get() {
            val number = random.nextDouble()
            return when {
                // Half of the passes add no dot, 40% add one and 10% add two; e.g. 0.93 gives 2.
                number < 0.5 -> 0
                number < 0.9 -> 1
                else -> 2
            }
        }

    private val randomBackground: Int
        get() {
            val number = random.nextDouble()
            return when {
                number < 0.25 -> R.drawable.bright_dot
                number < 0.5 -> R.drawable.green_dot
                number < 0.75 -> R.drawable.dark_dot
                else -> R.drawable.darker_dot
            }
        }

    private fun generate() {
        // Each dot is a square as tall as the bar and sits at y 0.
        val dotSize = bar.height
        val dot = ImageView(activity)

        dot.setBackgroundResource(randomBackground)

        // Keeps the dot inside the bar. The max with 1 keeps nextInt's bound positive when the bar
        // is too narrow or not laid out yet; e.g. width 0 gives x 0.
        val x = random.nextInt(Math.max(bar.width - dotSize, 1))
        val layoutParams = AbsoluteLayout.LayoutParams(dotSize, dotSize, x, 0)

        val ratio = random.nextFloat()
        val showX = ObjectAnimator.ofFloat(dot, View.SCALE_X, 0f, ratio)
        val showY = ObjectAnimator.ofFloat(dot, View.SCALE_Y, 0f, ratio)
        val show = AnimatorSet()
        show.playTogether(showX, showY)
        show.duration = 100L

        val hide = ObjectAnimator.ofFloat(dot, View.ALPHA, 1f, 0f)
        hide.duration = 300L

        val animator = AnimatorSet()
        animator.playSequentially(show, hide)

        val listener = DotAnimatorListener(bar, dot)
        animator.addListener(listener)

        activity.runOnUiThread {
            bar.addView(dot, layoutParams)
            animator.start()
        }
    }
}
