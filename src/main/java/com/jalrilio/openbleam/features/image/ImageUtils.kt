package com.jalrilio.openbleam.features.image

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import com.jalrilio.mdk.adele.Adele
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Stateless image helpers, all exposed through the companion object.
 */
class ImageUtils {

    companion object {

        private val LOG = Adele.getLogger(ImageUtils::class.java.name)

        const val FILES_PATH_FOLDER = "shared"

        const val IMAGE_MAX_SIZE = 1024

        // Drawable position constants
        const val DRAWABLE_LEFT = 0
        const val DRAWABLE_TOP = 1
        const val DRAWABLE_RIGHT = 2
        const val DRAWABLE_BOTTOM = 3

        /**
         * PNG is lossless, so Bitmap.compress ignores COMPRESS_QUALITY for it; the lowercased
         * format name also gives the saved file its extension.
         */
        private val COMPRESS_FORMAT = Bitmap.CompressFormat.PNG
        private const val COMPRESS_QUALITY = 90

        fun loadUrl(imageView: ImageView, url: String?) {
            imageView.load(url)
        }

        /**
         * Package name plus ".fileprovider"; share passes this same string to
         * FileProvider.getUriForFile.
         */
        internal fun sharedProviderAuthority(appContext: Context): String {
            return "${appContext.applicationInfo.packageName}.fileprovider"
        }

        /**
         * This method allows to get a [Uri] from a given [File]
         * the return of this method is important when you need to pass an [Uri] to an Intent.
         * @param context our context
         * @param imageFile the [File] we want an [Uri] from
         * @return an [Uri] object associated to our [File]
         */
        fun getImageContentUri(context: Context, imageFile: File): Uri? {

            val imagePath = imageFile.absolutePath
            // Looks the file up by its absolute path in the DATA column to find an existing
            // MediaStore row.
            val cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Images.Media._ID),
                    MediaStore.Images.Media.DATA + "=? ",
                    arrayOf(imagePath),
                    null)

            var uri: Uri? = null

            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                cursor.close()

                val baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // The row id is appended to the collection URI, e.g. id 42 gives
                // EXTERNAL_CONTENT_URI + "/42".
                uri = Uri.withAppendedPath(baseUri, "" + id)

            } else if (imageFile.exists()) {
                cursor?.close()
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, imagePath)
                uri = context.contentResolver
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            } else {
                // Null when there is no MediaStore row and no file.
                cursor?.close()
                return null
            }

            return uri
        }

        /**
         * This method allows to get a path from a given [Uri]
         * like from a MediaProvider :'content://...'
         * @param context our context
         * @param contentUri the [Uri] we want to transform
         * @return a String with the path of the given [Uri]
         */
        fun getRealPathFromContentURI(context: Context, contentUri: Uri?): String? {

            // A null contentUri makes the !! throw, so callers must pass a non-null Uri despite
            // the nullable type.
            if (contentUri?.toString()?.startsWith("content:")!!) {
                var cursor: Cursor? = null
                try {
                    val proj = arrayOf(MediaStore.Images.Media.DATA)
                    cursor = context.contentResolver.query(contentUri, proj, null, null, null)
                    val column_index = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    cursor?.moveToFirst()
                    return cursor?.getString(column_index!!)
                } finally {
                    // Closed in finally so the cursor is released even when the column lookup
                    // throws.
                    cursor?.close()
                }
            } else if (contentUri.toString().startsWith("file:")) {
                // For the file scheme the path component already is the filesystem path.
                return contentUri?.path
            }
            return null
        }

        /**
         * Saves the given bitmap. This will return the uri to this and he will have a valid path as
         * well.
         *
         * @param context The context (usually the calling activity)
         * @param bitmap The photo
         * @param title The title
         * @return The uri
         */
        fun getImageUriFromBitmap(context: Context, bitmap: Bitmap, title: String): Uri {

            val bytes = ByteArrayOutputStream()

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)

            // insertImage stores the bitmap in the shared image collection and returns its content
            // URI as a string.
            val savedImageURL = MediaStore.Images.Media.insertImage(
                    context.contentResolver,
                    bitmap,
                    title, null
            )

            return Uri.parse(savedImageURL.toString())
        }

        /**
         * Resizes an image to a max size while keeping a suitable ratio
         *
         * @param image : an image
         * @param maxSize : the maximum size to limit
         *
         * @return the resized image
         */
        fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
            var image = image
            // Returned as is only when both sides are below maxSize; a side equal to maxSize still
            // goes through scaling.
            if (image.width < maxSize && image.height < maxSize) {
                return image
            }
            var width: Int
            var height: Int
            // The longer side becomes maxSize and the ratio is kept, e.g. 2000x1000 with 1024
            // gives ratio 2 and 1024x512; 1000x2000 gives ratio 0.5 and 512x1024.
            val bitmapRatio = image.width.toFloat() / image.height.toFloat()

            if (bitmapRatio > 1) {
                width = maxSize
                height = (width / bitmapRatio).toInt()
            } else {
                height = maxSize
                width = (height * bitmapRatio).toInt()
            }

            // filter = false scales without bilinear filtering.
            image = Bitmap.createScaledBitmap(image, width, height, false)
            return image
        }

        /**
         * Renders the picture at its intrinsic size into an ARGB_8888 bitmap so it can be
         * compressed like any bitmap.
         */
        private fun pictureDrawable2Bitmap(pictureDrawable: PictureDrawable): Bitmap {
            val bitmap = Bitmap.createBitmap(
                pictureDrawable.intrinsicWidth, pictureDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            canvas.drawPicture(pictureDrawable.picture)
            return bitmap
        }

        internal fun getFileFromImageView(
            imageView: ImageView,
            storageAreaDirectory: File,
            subDirectory: String,
            fileName: String
        ): File? {
            // Only bitmap and picture drawables can be written; any other drawable gives null.
            val drawable = imageView.drawable
            val bitmap: Bitmap
            if (drawable is BitmapDrawable) {
                bitmap = (imageView.drawable as BitmapDrawable).bitmap
            } else if (drawable is PictureDrawable) {
                bitmap = pictureDrawable2Bitmap(drawable)
            } else {
                return null
            }

            try {
                val baseDirectory = File(storageAreaDirectory, subDirectory)
                // mkdir creates just this one level, so storageAreaDirectory must already exist.
                if (!baseDirectory.exists()) {
                    baseDirectory.mkdir()
                }

                val extension = COMPRESS_FORMAT.name.toLowerCase()
                // createTempFile adds a unique part to the name, so repeated shares never
                // overwrite each other; it needs a prefix of at least three characters.
                val imageFile = File.createTempFile(fileName.padEnd(3, '_'), ".$extension", baseDirectory)
                val fos = FileOutputStream(imageFile)
                bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, fos)
                fos.close()

                return imageFile
            } catch (e: IOException) {
                LOG.e(e)
            }

            return null
        }
    }
}
