/*
 * Parses one list element as a Label7 by calling readObject on the item reader with
 * Option1Label7Reader, which reads its fields.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Option1LabelListItemReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Label7> {
  override operator fun invoke(reader: ResponseReader.ListItemReader):
      FormTemplateToSyncFragment.Label7 = reader.readObject(Option1Label7Reader)
}
