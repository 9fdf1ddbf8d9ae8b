/*
 * Serializes a list of Title objects by writing each one's marshaller as an object entry; when the
 * list is null, nothing is written.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object TitlesMarshaller : Function2<List<FormTemplateFragment.Title>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(items: List<FormTemplateFragment.Title>?, listItemWriter: ResponseWriter.ListItemWriter) {
            items?.forEach { it-> listItemWriter.writeObject(it.marshaller()) }
          }
  }
