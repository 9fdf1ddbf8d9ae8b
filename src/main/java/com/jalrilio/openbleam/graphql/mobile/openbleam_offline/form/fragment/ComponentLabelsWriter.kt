/*
 * Writes a list of Label16 values as object items, each serialized by its own marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object ComponentLabelsWriter : Function2<List<FormTemplateToSyncFragment.Label16>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<FormTemplateToSyncFragment.Label16>?, listItemWriter: ResponseWriter.ListItemWriter): Unit {
    // A null list is skipped by the safe call, so nothing is written and no error is raised.
    list?.forEach { listItemWriter.writeObject(it.marshaller()) }
  }
}
