/*
 * Serializes a list of Label3 values as nested list objects, each written through that label's own
 * marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsSelectPickerLabelsWriter : Function2<List<FormTemplateToSyncFragment.Label3>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<FormTemplateToSyncFragment.Label3>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items, the same as an empty list.
    list?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
  }
}
