/*
 * Writes a list of FormTemplateToSyncFragment.Label10 as objects, each serialized through its own
 * marshaller in list order; a null list writes no items.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsBarcodeLabelsWriter : Function2<List<FormTemplateToSyncFragment.Label10>?,
    ResponseWriter.ListItemWriter, Unit> {
  public override fun invoke(list: List<FormTemplateToSyncFragment.Label10>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    list?.forEach{ listItemWriter.writeObject(it.marshaller()) }
  }
}
