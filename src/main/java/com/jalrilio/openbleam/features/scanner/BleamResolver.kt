/*
 * Each resolve first passes the bleam to the onSucess consumer and only then returns a Cover to
 * the caller's callback. That Cover is built from fixed HTML and three "{}" strings, so every
 * bleam receives the same cover.
 */
package com.jalrilio.openbleam.features.scanner

import com.jalrilio.mdk.state.CoverResolver
import com.jalrilio.mdk.tag.Bleam
import com.jalrilio.mdk.uv.Cover
import io.reactivex.functions.Consumer

class BleamResolver(private val onSucess: Consumer<Bleam>) : CoverResolver {

    override fun resolve(bleam: Bleam, resolver: CoverResolver.OnCoverReceive) {

        onSucess.accept(bleam)
        //Example of dummy html cover
        val html = "<html>\n" +
                "<head>\n" +
                "</head>\n" +
                "<body style=\"margin: 0; padding: 0;\">\n" +
                "<div style=\"background-color: rgba(0,0,255,0.5); width: 600px; height:600px; border-radius: 300px\">\n" +
                "</div>\n" +
                "</body>\n" +
                "</html>"

        val cssOrientationClipping = "{}"

        val cssAction = "{}"
        val blobs = "{}"

        // The Cover constructor gets blobs third and cssAction fourth, which is not the order the
        // locals are declared in.
        resolver.process(Cover(html, cssOrientationClipping, blobs, cssAction))
    }
}
