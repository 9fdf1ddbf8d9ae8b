/*
 * Writes each Label6 in a possibly null list as an object entry using the label's own marshaller;
 * a null list writes nothing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object PickerLabelsMarshaller : Function2<List<FormTemplateFragment.Label6>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(items: List<FormTemplateFragment.Label6>?, listItemWriter: ResponseWriter.ListItemWriter) {
              items?.forEach { it-> listItemWriter.writeObject(it.marshaller()) }
            }
  }
