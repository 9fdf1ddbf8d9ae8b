/*
 * Fills URI templates with values taken from a scan and parses query strings into maps. fromScan
 * binds ubcode and thing variables, adds uniqueId, image and attribute variables only when they
 * are present, and turns any failure into a logged null.
 */
package com.jalrilio.openbleam.features.utils

import com.github.hal4j.uritemplate.URITemplate
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.services.common.data.model.Scan
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

object UriTemplatingUtils {

    private val LOG: Logger = Adele.getLogger(UriTemplatingUtils::class.java.name)

    fun fromScan(input: String, scan: Scan): String? {
        LOG.d()

        return try {
            val thing = scan.thing
            URITemplate(input)
                .expand("ubcode", scan.bleam?.ubcode)
                .expand("thing.id", thing?.id)
                .expand("thing.name", thing?.name)
                .let { if (!thing?.uniqueId.isNullOrEmpty()) it.expand("thing.uniqueId", thing?.uniqueId) else it }
                .let { if (!thing?.image_url.isNullOrEmpty()) it.expand("thing.image", thing?.image_url) else it }
                .let { template ->
                    if (scan.thing != null && scan.thing?.hasMetadataAttributes()!!) {
                        // Each metadata entry binds a variable named thing.attributes.<key>, so
                        // the key color fills {thing.attributes.color}.
                        scan.thing?.metadataAttributes?.entries!!.fold(template, { acc, entry ->
                            acc.expand("thing.attributes.${entry.key}", entry.value)
                        })
                    } else template
                }
                .toString()
        } catch (e: Exception) {
            // Any failure, including a malformed template, is logged and gives a null result
            // instead of an exception.
            LOG.e(e)
            null
        }
    }

    /**
     * Keys are always URL-decoded, but values only when encodeValue is true. A repeated key keeps
     * its last value, so a=1&a=2 maps a to 2.
     */
    @Throws(UnsupportedEncodingException::class)
    fun String.splitQuery(encodeValue: Boolean): Map<String, String> {
        val query_pairs = mutableMapOf<String, String>()
        val pairs = this.split("&")
        for (pair in pairs) {
            // Splits on the first '=' only, so "k=a=b" yields value "a=b". Pairs without '=' are
            // skipped.
            val idx = pair.indexOf("=")
            if (idx < 0) continue
            val value = pair.substring(idx + 1).let {
                if (encodeValue) {
                    URLDecoder.decode(it, "UTF-8")
                } else it
            }
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), value)
        }
        return query_pairs
    }
}
