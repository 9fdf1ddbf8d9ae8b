/*
 * Writes each Option1 in a possibly null list as an object entry through the list item writer; a
 * null list produces no entries.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object PickerOptionsMarshaller : Function2<List<FormTemplateFragment.Option1>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(items: List<FormTemplateFragment.Option1>?, listItemWriter: ResponseWriter.ListItemWriter) {
                items?.forEach { it-> listItemWriter.writeObject(it.marshaller()) }
              }
  }
