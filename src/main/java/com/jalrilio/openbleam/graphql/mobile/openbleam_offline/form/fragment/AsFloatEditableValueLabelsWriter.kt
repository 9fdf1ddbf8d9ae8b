/*
 * Writes a list of Label14 values as object entries of a response list, one per item and in list
 * order, through each item's own marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsFloatEditableValueLabelsWriter : Function2<List<FormTemplateToSyncFragment.Label14>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(`value`: List<FormTemplateToSyncFragment.Label14>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list emits no entries at all.
    if (value != null) {
      for (_item in value) {
        listItemWriter.writeObject(_item.marshaller())
      }
    }
  }
}
