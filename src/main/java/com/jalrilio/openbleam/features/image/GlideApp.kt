package com.jalrilio.openbleam.features.image

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Entry point for Glide requests, in the place of the class Glide's annotation processor would
 * generate for [AppGlideModule].
 */
object GlideApp {

    @JvmStatic
    fun with(context: Context): RequestManager {
        return Glide.with(context)
    }
}
