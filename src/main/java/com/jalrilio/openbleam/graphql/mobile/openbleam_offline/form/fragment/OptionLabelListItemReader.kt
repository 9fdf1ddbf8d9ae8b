/*
 * Parses one list element as a Label4 by calling readObject on the item reader with
 * OptionLabel4Reader, which reads its fields.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object OptionLabelListItemReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Label4> {
  override operator fun invoke(reader: ResponseReader.ListItemReader):
      FormTemplateToSyncFragment.Label4 = reader.readObject(OptionLabel4Reader)
}
