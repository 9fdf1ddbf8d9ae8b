/*
 * Writes each Label2 in the list as an object entry through that item's marshaller, keeping list
 * order; when the list is null, no entries are written.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsInputNumericLabelsWriter : Function2<List<FormTemplateToSyncFragment.Label2>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(`value`: List<FormTemplateToSyncFragment.Label2>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    if (value != null) {
      for (_item in value) {
        listItemWriter.writeObject(_item.marshaller())
      }
    }
  }
}
