/*
 * Writes each Label in the list as an object entry through that item's marshaller, keeping list
 * order; when the list is null, no entries are written.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsImageLabelsWriter : Function2<List<FormTemplateToSyncFragment.Label>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(`value`: List<FormTemplateToSyncFragment.Label>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    if (value != null) {
      for (_item in value) {
        listItemWriter.writeObject(_item.marshaller())
      }
    }
  }
}
