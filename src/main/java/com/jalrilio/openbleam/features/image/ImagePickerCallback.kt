/*
 * Callback that receives picked image URIs and indexed Base64 image strings.
 */
package com.jalrilio.openbleam.features.image

import android.net.Uri

interface ImagePickerCallback {

    fun onUrisSelected(uris: List<Uri>)

    fun onBase64ImageEncoded(index: Int, base64: String)
}
