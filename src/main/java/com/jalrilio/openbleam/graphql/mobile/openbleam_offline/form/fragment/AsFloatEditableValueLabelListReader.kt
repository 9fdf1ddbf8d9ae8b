/*
 * Reads one object entry of a response list into a FormTemplateToSyncFragment.Label14 by passing
 * the entry's nested reader straight to the Label14 constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsFloatEditableValueLabelListReader : Function1<ResponseReader.ListItemReader,
      FormTemplateToSyncFragment.Label14> {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Label14 =
      reader.readObject<FormTemplateToSyncFragment.Label14> { reader ->
    FormTemplateToSyncFragment.Label14(reader)
  }
}
