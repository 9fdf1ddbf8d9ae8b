/*
 * Writes a list of Label16 values item by item, each through the marshaller it supplies, in list
 * order, and makes no writes when the list is null.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsFloatEditableValueLabelListWriter : Function2<List<FormTemplateFragment.Label16>?,
        ResponseWriter.ListItemWriter, Unit> {
    public override
            operator fun invoke(list: List<FormTemplateFragment.Label16>?,
            listItemWriter: ResponseWriter.ListItemWriter) {
        list?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
}
