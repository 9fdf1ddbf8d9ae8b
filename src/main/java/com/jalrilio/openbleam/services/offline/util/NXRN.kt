/*
 * Represents a resource name made of a type, an optional tenant and an ID, and converts between it
 * and its string form. toString percent-encodes each part, and make matches the regex and then
 * decodes each part. Because of this, ':' or '#' inside a part round-trip safely. For example,
 * NXRN("form", null, "a b") prints "nx:form#a%20b", and parsing that gives back the same object.
 */
package com.jalrilio.openbleam.services.offline.util

import java.io.UnsupportedEncodingException
import java.util.regex.Pattern

data class NXRN(
        val resourceType: String,
        val tenant: String?,
        val resourceID: String
) {
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(SCHEME)
        sb.append(':')
        sb.append(resourceType.urlEncoded())
        tenant?.let { sb.append(':').append(it.urlEncoded()) }
        sb.append('#').append(resourceID.urlEncoded())
        return sb.toString()
    }

    companion object {
        const val SCHEME = "nx"

        // Groups: 1 scheme, 2 resource type, 4 optional tenant, 5 resource ID
        val regEx: Pattern = Pattern.compile("([^:]+):([^:]+)(:([^:]+))?#(.+)")

        @Throws(IllegalArgumentException::class, UnsupportedEncodingException::class)
        fun make(nxrn: String): NXRN {
            val matcher = regEx.matcher(nxrn)
            // When there is no tenant, group 4 is null, so tenant stays null rather than becoming
            // an empty string.
            if (!matcher.matches()) {
                throw IllegalArgumentException("Bad formatted NXRN. Expected: $regEx")
            }

            val scheme = matcher.group(1)
            if (SCHEME != scheme) {
                throw IllegalArgumentException("Unexpected scheme $scheme. Expected: $SCHEME")
            }

            // Groups 2 and 5 are not optional in the pattern, so after a successful match they
            // cannot be null.
            val resourceType = matcher.group(2)?.urlDecoded() ?: throw IllegalStateException("can't happen")
            val tenant = matcher.group(4)?.urlDecoded()
            val resourceID = matcher.group(5)?.urlDecoded() ?: throw IllegalStateException("can't happen")

            return NXRN(resourceType, tenant, resourceID)
        }
    }
}

@Throws(IllegalArgumentException::class, UnsupportedEncodingException::class)
fun String.asNXRN() = NXRN.make(this)
