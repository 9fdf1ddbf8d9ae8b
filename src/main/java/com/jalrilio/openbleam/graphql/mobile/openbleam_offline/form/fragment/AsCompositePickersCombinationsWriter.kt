/*
 * Writes a list of FormTemplateToSyncFragment.Combination as objects, each serialized through its
 * own marshaller in list order; a null or empty list writes no items.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsCompositePickersCombinationsWriter : Function2<List<FormTemplateToSyncFragment.Combination>?,
    ResponseWriter.ListItemWriter, Unit> {
  public override fun invoke(list: List<FormTemplateToSyncFragment.Combination>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    list?.forEach{ listItemWriter.writeObject(it.marshaller()) }
  }
}
