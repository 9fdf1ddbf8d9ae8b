/*
 * Writes each Combination in a list into a response list writer as a nested object, using that
 * Combination's own marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import kotlin.jvm.functions.Function2

internal object AsCompositePickersCombinationWriter :
    Function2<List<FormTemplateFragment.Combination>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<FormTemplateFragment.Combination>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items, and list order is kept.
    list?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
