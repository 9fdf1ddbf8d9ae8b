/*
 * Reads one list element as a nested object and turns it into a Component.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ComponentListItemReader :
    Function1<ResponseReader.ListItemReader, FormTemplateToSyncFragment.Component> {
  override fun invoke(reader: ResponseReader.ListItemReader):
      FormTemplateToSyncFragment.Component = reader.readObject<FormTemplateToSyncFragment.Component> {
    // Hands the nested object's reader to ComponentReader, so Component parsing stays in a single
    // place.
    ComponentReader(it)
  }
}
