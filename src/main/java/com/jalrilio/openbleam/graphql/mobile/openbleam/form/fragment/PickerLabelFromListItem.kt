/*
 * Reads one list entry as a nested object and builds a Label6 from it, for use when decoding a
 * list of labels.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object PickerLabelFromListItem : Function1<ResponseReader.ListItemReader, FormTemplateFragment.Label6> {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label6 {
      return reader.readObject { FormTemplateFragment.Label6.invoke(it) }
  }
}
