/*
 * Reads one list element as an object and hands its reader to StringArrayLabelReader, which builds
 * the FormTemplateFragment.Label13 value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object StringArrayLabelListItemReader : (ResponseReader.ListItemReader) ->
    FormTemplateFragment.Label13 {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label13 {
    return reader.readObject(StringArrayLabelReader)
  }
}
