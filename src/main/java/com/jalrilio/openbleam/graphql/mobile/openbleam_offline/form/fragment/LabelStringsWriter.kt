/*
 * Writes each string of a list as a custom label scalar item, in list order and with duplicates
 * kept; a null list writes nothing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.CustomType

object LabelStringsWriter : (List<String>?, ResponseWriter.ListItemWriter) -> Unit {
    override fun invoke(strings: List<String>?, writer: ResponseWriter.ListItemWriter) {
        strings?.forEach { writer.writeCustom(CustomType.LABEL, it) }
    }
}
