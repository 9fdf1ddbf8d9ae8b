/*
 * Writes each Label11 of a list as a nested object through its own marshaller, keeping the items
 * in list order.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsStringArrayEditableValueLabelsWriter : Function2<List<FormTemplateToSyncFragment.Label11>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<FormTemplateToSyncFragment.Label11>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items, the same as an empty list.
    list?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
  }
}
