/*
 * Writes each Picker in a list into a response list writer as a nested object, using that Picker's
 * marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import kotlin.jvm.functions.Function2

internal object AsCompositePickersPickerWriter :
    Function2<List<FormTemplateFragment.Picker>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<FormTemplateFragment.Picker>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing at all.
    list?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
