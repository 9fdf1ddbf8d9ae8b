/*
 * Glide module that lets Glide decode SVG streams into PictureDrawable. It also builds image URLs
 * that carry a bearer header.
 */
package com.jalrilio.openbleam.features.image

import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.caverock.androidsvg.SVG
import com.jalrilio.openbleam.features.image.svg.SvgDecoder
import com.jalrilio.openbleam.features.image.svg.SvgDrawableTranscoder
import java.io.InputStream

@GlideModule
class AppGlideModule : com.bumptech.glide.module.AppGlideModule() {

    /**
     * Tag images are SVG documents, loaded as [PictureDrawable] (loadBleamAsSvg).
     */
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // The decoder turns an InputStream into an SVG, and the transcoder turns that SVG into a
        // PictureDrawable. Together they let a request for a PictureDrawable load from a stream.
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }

    companion object {

        /**
         * The url with the token sent as a Bearer Authorization header.
         */
        @JvmStatic
        fun getUrlWithHeaders(url: String?, token: String?): GlideUrl {
            // A null token still produces a header; the template renders it as "Bearer null".
            return GlideUrl(url, LazyHeaders.Builder()
                .addHeader("Authorization", "Bearer $token")
                .build())
        }
    }
}
