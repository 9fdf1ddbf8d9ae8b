/*
 * Reads one list element as a nested object and turns it into a Label16.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Label16ListItemReader :
    Function1<ResponseReader.ListItemReader, FormTemplateToSyncFragment.Label16> {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Label16 =
      reader.readObject<FormTemplateToSyncFragment.Label16> {
        // Hands the nested object's reader to Label16Reader, so Label16 parsing stays in one
        // place.
        Label16Reader(it)
      }
}
