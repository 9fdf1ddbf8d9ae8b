/*
 * Reads one list element as an object and hands its reader to SelectPickerLabelReader, which
 * builds the FormTemplateFragment.Label3 value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SelectPickerLabelListItemReader : (ResponseReader.ListItemReader) ->
    FormTemplateFragment.Label3 {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label3 {
    return reader.readObject(SelectPickerLabelReader)
  }
}
