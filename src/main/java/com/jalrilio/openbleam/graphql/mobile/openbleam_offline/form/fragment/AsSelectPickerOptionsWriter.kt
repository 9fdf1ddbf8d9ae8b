/*
 * Writes each Option of a list as a nested object through its own marshaller, keeping the items in
 * list order.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsSelectPickerOptionsWriter : Function2<List<FormTemplateToSyncFragment.Option>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<FormTemplateToSyncFragment.Option>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list produces no items, the same as an empty list.
    list?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
  }
}
