/*
 * Wraps an Android Uri as a URN. It splits the scheme-specific part at colons into a namespace id
 * and the remaining string. Every other member forwards to the wrapped Uri, including the
 * parcel-writing methods. Instances come only from parse or fromUri.
 */
package com.jalrilio.openbleam.features.utils

import android.net.Uri
import android.os.Parcel

class FusionUrn private constructor(private val uri: Uri) {

    companion object {
        fun parse(uriString: String): FusionUrn = FusionUrn(Uri.parse(uriString))

        fun fromUri(uri: Uri): FusionUrn = FusionUrn(uri)
    }

    /**
     * Text before the first colon, or the whole part if it has no colon.
     */
    val namespaceId = uri.schemeSpecificPart.toString().split(SCHEME_SEPARATOR).first()

    /**
     * Drops the namespace id and rejoins the remaining pieces with colons. The part "ns:a:b" gives
     * "a:b", and "ns" alone gives an empty string.
     */
    val namespaceSpecificString =
        uri.schemeSpecificPart.toString().split(SCHEME_SEPARATOR).drop(1).joinToString(SCHEME_SEPARATOR)


    fun describeContents(): Int {
        return uri.describeContents()
    }

    fun writeToParcel(dest: Parcel, flags: Int) {
        uri.writeToParcel(dest, flags)
    }

    fun isHierarchical() = uri.isHierarchical

    fun isRelative() = uri.isRelative

    fun getScheme() = uri.scheme

    fun getSchemeSpecificPart(): String = uri.schemeSpecificPart

    fun getEncodedSchemeSpecificPart(): String = uri.encodedSchemeSpecificPart

    fun getAuthority() = uri.authority

    fun getEncodedAuthority() = uri.encodedAuthority

    fun getUserInfo() = uri.userInfo

    fun getEncodedUserInfo() = uri.encodedUserInfo

    fun getHost() = uri.host

    fun getPort() = uri.port

    fun getPath() = uri.path

    fun getEncodedPath() = uri.encodedPath

    fun getQuery() = uri.query

    fun getEncodedQuery() = uri.encodedQuery

    fun getFragment() = uri.fragment

    fun getEncodedFragment() = uri.encodedFragment

    fun getPathSegments(): List<String> = uri.pathSegments

    fun getLastPathSegment() = uri.lastPathSegment

    fun buildUpon(): Uri.Builder = uri.buildUpon()

    override fun toString(): String = uri.toString()
}
