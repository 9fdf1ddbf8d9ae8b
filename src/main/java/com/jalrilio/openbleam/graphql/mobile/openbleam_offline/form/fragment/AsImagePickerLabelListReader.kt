/*
 * Reads one object entry of a response list into a Label9 by passing the entry's nested reader to
 * AsImagePickerLabelReader, which builds the value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsImagePickerLabelListReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Label9> {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Label9 =
      reader.readObject<FormTemplateToSyncFragment.Label9> { reader ->
    AsImagePickerLabelReader(reader)
  }
}
