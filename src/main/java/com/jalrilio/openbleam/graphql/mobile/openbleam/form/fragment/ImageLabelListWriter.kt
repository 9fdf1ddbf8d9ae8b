/*
 * Writes each Label of a list as a nested object via its marshaller, in list order; a null list
 * leaves the item writer untouched.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ImageLabelListWriter : Function2<List<FormTemplateFragment.Label>?,
        ResponseWriter.ListItemWriter, Unit> {
    public override
            operator fun invoke(list: List<FormTemplateFragment.Label>?, listItemWriter: ResponseWriter.ListItemWriter) {
        list?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
}
