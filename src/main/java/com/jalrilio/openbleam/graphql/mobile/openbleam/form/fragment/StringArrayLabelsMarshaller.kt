/*
 * Writes each Label13 in the list as an object through its own marshaller, in list order; a null
 * or empty list writes no items.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object StringArrayLabelsMarshaller : (List<FormTemplateFragment.Label13>?,
    ListItemWriter) -> Unit {
  override fun invoke(
    it: List<FormTemplateFragment.Label13>?,
    listItemWriter: ListItemWriter
  ) {
    it?.forEach { value ->
      listItemWriter.writeObject(value.marshaller())
    }
  }
}
