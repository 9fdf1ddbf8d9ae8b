/*
 * Writes a list of Label11 values as nested objects, one writeObject call per element using its
 * marshaller, in list order; a null list produces no writes.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsImagePickerLabelListWriter : Function2<List<FormTemplateFragment.Label11>?,
        ResponseWriter.ListItemWriter, Unit> {
    public override
            operator fun invoke(list: List<FormTemplateFragment.Label11>?,
            listItemWriter: ResponseWriter.ListItemWriter) {
        list?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
}
