/*
 * Writes each Label6 of a list as a nested object item through its own marshaller; a null list
 * writes nothing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

object PickerLabelsWriter : (List<FormTemplateToSyncFragment.Label6>?, ResponseWriter.ListItemWriter) -> Unit {
    override fun invoke(data: List<FormTemplateToSyncFragment.Label6>?, writer: ResponseWriter.ListItemWriter) {
        data?.forEach { writer.writeObject(it.marshaller()) }
    }
}
