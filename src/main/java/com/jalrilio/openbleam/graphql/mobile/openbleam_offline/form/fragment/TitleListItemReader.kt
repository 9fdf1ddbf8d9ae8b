/*
 * Reads one list element as a nested object and turns it into a Title.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object TitleListItemReader : Function1<ResponseReader.ListItemReader, FormTemplateToSyncFragment.Title> {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Title =
      reader.readObject<FormTemplateToSyncFragment.Title> {
        // Hands the nested object's reader to TitleReader, so Title parsing stays in one place.
        TitleReader(it)
      }
}
