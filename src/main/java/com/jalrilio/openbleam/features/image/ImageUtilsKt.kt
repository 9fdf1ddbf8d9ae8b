/*
 * Extension functions on ImageView that load an image from a network URL, a file path or a content
 * Uri into the view, using Picasso or Glide, and that share the shown image through a chooser. The
 * string-based load builds a one-off Picasso whose OkHttp downloader adds a bearer token from
 * TokenManager for network URLs. The Glide-based loaders set caching, error and placeholder
 * options, and some add a circle crop. share writes the current drawable to a file through
 * ImageUtils.getFileFromImageView, wraps it in a FileProvider Uri whose authority comes from
 * ImageUtils.sharedProviderAuthority, and then starts the chooser.
 */
@file:JvmName("ImageUtilsKt")

package com.jalrilio.openbleam.features.image

import android.app.Activity
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.app.ShareCompat.IntentBuilder
import androidx.core.content.FileProvider
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.squareup.picasso.Callback
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.R
import com.jalrilio.openbleam.features.image.svg.SvgSoftwareLayerSetter
import com.jalrilio.openbleam.services.common.auth.TokenManager
import java.io.File
import okhttp3.OkHttpClient

private val LOG: Logger = Adele.getLogger("ImageUtils")

/**
 * A null or empty urlOrPath does nothing at all: no placeholder is set and neither callback runs.
 */
fun ImageView.load(urlOrPath: String?, errorResId: Int? = null, placeholderResId: Int? = null, callbackOnSuccess: () -> Unit = {}, callbackOnError: (Exception) -> Unit = {}) {
    if (!TextUtils.isEmpty(urlOrPath)) {
        val picassoBuilder = Picasso.Builder(context)
        if (URLUtil.isNetworkUrl(urlOrPath)) {
            // The token is read once, here, and the interceptor keeps this value for every request
            // made by this Picasso instance.
            val token = TokenManager.accessToken()
            if (!TextUtils.isEmpty(token)) {
                // This is reached only for http or https URLs with a non-empty token; otherwise
                // Picasso keeps its default downloader and no header is sent.
                val okHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    val original = chain.request()
                    val request = original.newBuilder()
                        .addHeader("Authorization", "Bearer $token")
                        .build()
                    chain.proceed(request)
                }.build()
                picassoBuilder.downloader(OkHttp3Downloader(okHttpClient))
            }
        }

        val picasso = picassoBuilder.build()
        var requestCreator = picasso.load(urlOrPath)
        if (URLUtil.isFileUrl(urlOrPath) || urlOrPath?.startsWith("/data/")!!) {
            val file = File(Uri.parse(urlOrPath).path!!)
            requestCreator = picasso.load(file)
        }

        if (errorResId != null) {
            requestCreator.error(errorResId)
        }

        if (placeholderResId != null) {
            requestCreator.placeholder(placeholderResId)
        }

        requestCreator.into(this, object : Callback {
            override fun onSuccess() {
                LOG.d()
                // Each call builds its own Picasso instance, so that instance is shut down as soon
                // as the request ends, on success or on error.
                picasso.shutdown()
                callbackOnSuccess()
            }
            override fun onError(e: Exception) {
                LOG.e(e)
                picasso.shutdown()
                callbackOnError(e)
            }
        })
    }
}

/**
 * Nothing is loaded when the view has no context or builder is null; the listener returns false on
 * both paths, so Glide still sets the image or the error drawable itself.
 */
fun ImageView.load(url: String?, builder: ImageLoader?) {
    context?.let { context ->
        builder?.let { builder ->
            var request = GlideApp.with(context).load(url)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        builder.callbackOnError(e)
                        return false
                    }
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        builder.callbackOnSuccess()
                        return false
                    }
                })
            // The request is pointed at what AppGlideModule.getUrlWithHeaders returns for url and
            // the current access token, and the listener set above stays in place.
            if (builder.requiresAuthentication) {
                request = request.load(AppGlideModule.getUrlWithHeaders(url, TokenManager.accessToken()))
            }
            builder.placeholder?.let { request.placeholder(it) }
            // The disk cache strategy is always applied, while the later options change the
            // request only when they are non-null.
            request = request.diskCacheStrategy(builder.diskCacheStrategy)
            builder.onlyRetrieveFromCache?.let { request = request.onlyRetrieveFromCache(it) }
            builder.skipMemoryCache?.let { request = request.skipMemoryCache(it) }
            builder.placeholder?.let { request = request.placeholder(it) }
            builder.transformInCircle?.let { if (it) request = request.transform(CircleCrop()) }
            request.into(this)
        }
    }
}

/**
 * Decodes the response as a PictureDrawable; when onlyRetrieveFromCache is true, an image that is
 * not already cached falls back to the bleam_anonymous drawable.
 */
fun ImageView.loadBleamAsSvg(url: String?, onlyRetrieveFromCache: Boolean) {
    context?.let { context ->
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(context)
                .`as`(PictureDrawable::class.java)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .onlyRetrieveFromCache(onlyRetrieveFromCache)
                .error(R.drawable.bleam_anonymous)
                .listener(SvgSoftwareLayerSetter()) // Only for SVGs
                .load(url)
                .into(this)
        }
    }
}

fun ImageView.loadBleamAsPng(url: String?, onlyRetrieveFromCache: Boolean, listener : RequestListener<Drawable>? = null){
    context?.let { context ->
        if (!TextUtils.isEmpty(url)) {
            val pngUrl = "$url?format=png&size=1024"
            GlideApp.with(context)
                .load(pngUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .onlyRetrieveFromCache(onlyRetrieveFromCache)
                .error(R.drawable.bleam_anonymous)
                .listener(listener)
                .into(this)
        }
    }
}

/**
 * Avatars bypass both the disk and the memory cache, so every call fetches the image again, adding
 * headers from the current token.
 */
fun ImageView.loadAvatar(url: String?) {
    context?.let {
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(it)
                .load(AppGlideModule.getUrlWithHeaders(url!!, TokenManager.accessToken()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(CircleCrop())
                .placeholder(R.drawable.avatar_anonymous)
                .into(this)
        }
    }
}

fun ImageView.loadAvatar(uri: Uri?) {
    context?.let {
        if (uri != null) {
            GlideApp.with(it)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .transform(CircleCrop())
                .placeholder(R.drawable.avatar_anonymous)
                .into(this)
        }
    }
}

/**
 * Nothing is shared when the drawable is neither a BitmapDrawable nor a PictureDrawable, or when
 * writing the file fails, because the file is then null.
 */
fun ImageView.share(launchingActivity : Activity, filename: String, @StringRes chooserTitle: Int) {
    val storageAreaDirectory = context.filesDir
    val file = ImageUtils.getFileFromImageView(this, storageAreaDirectory, ImageUtils.FILES_PATH_FOLDER, filename)
    if (file != null) {
        // FileProvider.getUriForFile throws unless a provider with this package-based authority is
        // declared and its paths cover the "shared" folder under filesDir.
        val contentUri = FileProvider.getUriForFile(context, ImageUtils.sharedProviderAuthority(launchingActivity), file)
        val intent = IntentBuilder.from(launchingActivity)
            .setType("image/*")
            .addStream(contentUri)
            .setChooserTitle(chooserTitle)
            .createChooserIntent()
        context.startActivity(intent)
    }
}
