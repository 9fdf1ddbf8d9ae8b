package com.jalrilio.openbleam.features.image

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

@GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule() {

    companion object {

        /**
         * The url with the token sent as a Bearer Authorization header.
         */
        @JvmStatic
        fun getUrlWithHeaders(url: String?, token: String?): GlideUrl {
            return GlideUrl(url, LazyHeaders.Builder()
                .addHeader("Authorization", "Bearer $token")
                .build())
        }
    }
}
