/*
 * Reads one object entry of a response list into a Label2 by passing the entry's nested reader to
 * AsInputNumericLabelReader, which builds the value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsInputNumericLabelListReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Label2> {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Label2 =
      reader.readObject<FormTemplateToSyncFragment.Label2> { reader ->
    AsInputNumericLabelReader(reader)
  }
}
