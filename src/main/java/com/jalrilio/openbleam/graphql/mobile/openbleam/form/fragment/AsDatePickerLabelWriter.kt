/*
 * Writes each Label10 in a list into a response list writer as a nested object, using its
 * marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import kotlin.jvm.functions.Function2

internal object AsDatePickerLabelWriter : Function2<List<FormTemplateFragment.Label10>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<FormTemplateFragment.Label10>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items.
    list?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
