/*
 * Reads one list entry as a nested object and builds an Option1 from it, for use when decoding a
 * list of options.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object PickerOptionFromListItem : Function1<ResponseReader.ListItemReader, FormTemplateFragment.Option1> {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Option1 {
      return reader.readObject { FormTemplateFragment.Option1.invoke(it) }
  }
}
