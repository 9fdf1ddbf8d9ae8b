/*
 * Percent-encodes and decodes strings as UTF-8. A null string becomes the empty string.
 */
package com.jalrilio.openbleam.services.offline.util

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

fun String?.urlEncoded(): String {
    return this?.let {
        // URLEncoder turns spaces into '+'. A literal '+' has already become %2B at that point, so
        // this replace changes only the spaces, which become %20.
        URLEncoder.encode(it, "UTF-8").replace("+", "%20")
    } ?: ""
}

@Throws(UnsupportedEncodingException::class)
fun String?.urlDecoded(): String {
    return this?.let {
        URLDecoder.decode(it, "UTF-8")
    } ?: ""
}
