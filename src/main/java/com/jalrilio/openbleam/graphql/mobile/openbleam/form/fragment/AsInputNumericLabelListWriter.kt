/*
 * Writes a list of Label2 values as nested objects, each via its own marshaller in list order;
 * when the list is null nothing is written.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsInputNumericLabelListWriter : Function2<List<FormTemplateFragment.Label2>?,
        ResponseWriter.ListItemWriter, Unit> {
    public override
            operator fun invoke(list: List<FormTemplateFragment.Label2>?, listItemWriter: ResponseWriter.ListItemWriter) {
        list?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
}
