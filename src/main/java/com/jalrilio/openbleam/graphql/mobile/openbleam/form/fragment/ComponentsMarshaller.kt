/*
 * Serializes a list of Component objects by handing each one's own marshaller to the supplied list
 * item writer.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ComponentsMarshaller : Function2<List<FormTemplateFragment.Component>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(items: List<FormTemplateFragment.Component>?, listItemWriter: ResponseWriter.ListItemWriter) {
            // A null list writes no entries.
            items?.forEach { it-> listItemWriter.writeObject(it.marshaller()) }
          }
  }
