/*
 * Writes each Label17 of a list as a nested object through its own marshaller, in list order; a
 * null list makes no writes at all.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsEditableLabelListWriter : Function2<List<FormTemplateFragment.Label17>?,
        ResponseWriter.ListItemWriter, Unit> {
    public override
            operator fun invoke(list: List<FormTemplateFragment.Label17>?, listItemWriter: ResponseWriter.ListItemWriter) {
        list?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
}
