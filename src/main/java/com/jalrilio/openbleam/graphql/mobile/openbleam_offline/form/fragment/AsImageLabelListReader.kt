/*
 * Reads one object entry of a response list as a Label by handing the entry's nested reader to
 * AsImageLabelReader, which builds the value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsImageLabelListReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Label> {
  override fun invoke(reader: ResponseReader.ListItemReader):
      FormTemplateToSyncFragment.Label = reader.readObject<FormTemplateToSyncFragment.Label> {
        reader ->
    AsImageLabelReader(reader)
  }
}
