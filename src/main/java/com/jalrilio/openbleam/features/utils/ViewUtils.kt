/*
 * Screen helpers that read the display height and convert dp to pixels for the current density.
 */
package com.jalrilio.openbleam.features.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import kotlin.math.roundToInt

class ViewUtils {

    companion object {

        /**
         * Tries three sources in turn and moves on only while the height is zero or negative.
         */
        @Suppress("DEPRECATION")
        fun getHeight(activity: Activity): Int {
            var height = Resources.getSystem().displayMetrics.heightPixels

            if (height <= 0) {
                // Fallback on the configuration screen height
                height = activity.resources.configuration.screenHeightDp
            }

            if (height <= 0) {
                // Fallback on the default display height
                height = activity.windowManager.defaultDisplay.height
            }

            return height
        }

        /**
         * Scales dp by the display density and rounds to the nearest integer: 3 dp at density 2.5
         * is 7.5, which rounds to 8.
         */
        fun dpToPx(dp: Int, context: Context): Int {
            val density = context.resources.displayMetrics.density
            val pixelPaddingRight = dp * density
            return pixelPaddingRight.roundToInt()
        }
    }
}
