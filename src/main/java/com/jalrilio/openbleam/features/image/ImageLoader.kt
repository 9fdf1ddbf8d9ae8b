/*
 * Holds a fixed set of image-loading options built from Glide's DiskCacheStrategy and
 * Transformation types, and it can only be created through the nested Builder because the
 * constructor is private. Callers chain Builder setters, each returning the same Builder through
 * apply, then call build, which copies the current values into a new ImageLoader. The nullable
 * options stay null unless set, so an option left unset can be told apart from one set to false.
 * Both callbacks default to no-op lambdas.
 */
package com.jalrilio.openbleam.features.image

import android.graphics.Bitmap
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImageLoader private constructor(
    val requiresAuthentication: Boolean,
    val diskCacheStrategy: DiskCacheStrategy,
    val onlyRetrieveFromCache: Boolean?,
    val skipMemoryCache: Boolean?,
    val transformInCircle: Boolean?,
    val placeholder: Int?,
    val transform: Transformation<Bitmap>?,
    val callbackOnSuccess: () -> Unit = {},
    val callbackOnError: (Exception?) -> Unit = {}
) {

    // Builder is a data class with var properties, so its fields can also be set directly or
    // through copy. Each build call makes a separate ImageLoader from the values held at that
    // moment.
    data class Builder(
        var requiresAuthentication: Boolean = false,
        var diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.NONE,
        var onlyRetrieveFromCache: Boolean? = null,
        var skipMemoryCache: Boolean? = null,
        var transformInCircle: Boolean? = null,
        var placeholder: Int? = null,
        var transform: Transformation<Bitmap>? = null,
        var callbackOnSuccess: () -> Unit = {},
        var callbackOnError: (Exception?) -> Unit = {}
    ) {
        fun requiresAuthentication(requiresAuthentication: Boolean) = apply { this.requiresAuthentication = requiresAuthentication }
        fun diskCacheStrategy(diskCacheStrategy: DiskCacheStrategy) = apply { this.diskCacheStrategy = diskCacheStrategy }
        fun onlyRetrieveFromCache(onlyRetrieveFromCache: Boolean) = apply { this.onlyRetrieveFromCache = onlyRetrieveFromCache }
        fun skipMemoryCache(skipMemoryCache: Boolean) = apply { this.skipMemoryCache = skipMemoryCache }
        fun transformInCircle(transformInCircle: Boolean) = apply { this.transformInCircle = transformInCircle }
        fun placeholder(placeholder: Int) = apply { this.placeholder = placeholder }
        fun transform(transform: Transformation<Bitmap>) = apply { this.transform = transform }
        fun callbackOnSuccess(callbackOnSuccess: () -> Unit) = apply { this.callbackOnSuccess = callbackOnSuccess }
        fun callbackOnError(callbackOnError: (Exception?) -> Unit) = apply { this.callbackOnError = callbackOnError }
        fun build() = ImageLoader(requiresAuthentication, diskCacheStrategy, onlyRetrieveFromCache, skipMemoryCache, transformInCircle, placeholder, transform, callbackOnSuccess, callbackOnError)
    }
}
