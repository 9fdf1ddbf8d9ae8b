package com.jalrilio.openbleam.forest.components.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import java.io.File
import java.io.FileOutputStream

object ImageUtils {

    /**
     * The access token, when given, is sent as a Bearer Authorization header.
     */
    fun loadImageFromUrl(context: Context, imageView: ImageView, url: String, accessToken: String?) {
        val headers = LazyHeaders.Builder()
        if (accessToken != null) {
            headers.addHeader("Authorization", "Bearer $accessToken")
        }
        Glide.with(context).load(GlideUrl(url, headers.build())).into(imageView)
    }

    /**
     * Writes the bitmap as a PNG to a new file in the files directory, out of reach of the store's
     * cache wipe, so a form kept for the next sync still finds it.
     */
    fun bitmapToFile(context: Context, bitmap: Bitmap): File {
        val file = File.createTempFile("image", ".png", context.filesDir)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
