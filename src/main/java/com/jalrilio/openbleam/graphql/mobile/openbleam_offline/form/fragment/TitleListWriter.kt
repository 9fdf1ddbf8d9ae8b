/*
 * Writes each Title of a list as a nested object item through its own marshaller; a null list
 * writes nothing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

object TitleListWriter : (List<FormTemplateToSyncFragment.Title>?, ResponseWriter.ListItemWriter) -> Unit {
    override fun invoke(data: List<FormTemplateToSyncFragment.Title>?, writer: ResponseWriter.ListItemWriter) {
        data?.forEach { writer.writeObject(it.marshaller()) }
    }
}
