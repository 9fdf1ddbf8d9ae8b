/*
 * Writes each component of a list as a nested object item using that component's own marshaller,
 * keeping list order.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

object ComponentListWriter : (List<FormTemplateToSyncFragment.Component>?, ResponseWriter.ListItemWriter) -> Unit {
    override fun invoke(data: List<FormTemplateToSyncFragment.Component>?, writer: ResponseWriter.ListItemWriter) {
        // A null or empty list writes no items.
        data?.forEach { writer.writeObject(it.marshaller()) }
    }
}
