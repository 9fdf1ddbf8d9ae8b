/*
 * Writes a list of FormTemplateToSyncFragment.Label5 as objects, each serialized by its own
 * marshaller in list order; a null list writes no items.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsCompositePickersLabelsWriter : Function2<List<FormTemplateToSyncFragment.Label5>?,
    ResponseWriter.ListItemWriter, Unit> {
  public override fun invoke(list: List<FormTemplateToSyncFragment.Label5>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    list?.forEach{ listItemWriter.writeObject(it.marshaller()) }
  }
}
