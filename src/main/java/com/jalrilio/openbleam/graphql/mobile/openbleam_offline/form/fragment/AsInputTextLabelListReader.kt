/*
 * Reads one object entry of a response list into a Label1 by passing the entry's nested reader to
 * AsInputTextLabelReader, which builds the value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsInputTextLabelListReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Label1> {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Label1 =
      reader.readObject<FormTemplateToSyncFragment.Label1> { reader ->
    AsInputTextLabelReader(reader)
  }
}
