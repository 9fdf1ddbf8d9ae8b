/*
 * Writes a list of FormTemplateToSyncFragment.Picker as objects, each serialized by its own
 * marshaller in list order; a null list writes no items.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsCompositePickersPickersWriter : Function2<List<FormTemplateToSyncFragment.Picker>?,
    ResponseWriter.ListItemWriter, Unit> {
  public override fun invoke(list: List<FormTemplateToSyncFragment.Picker>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    list?.forEach{ listItemWriter.writeObject(it.marshaller()) }
  }
}
