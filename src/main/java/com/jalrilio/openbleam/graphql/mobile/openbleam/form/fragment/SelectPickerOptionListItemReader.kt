/*
 * Reads one list element as an object and hands its reader to SelectPickerOptionReader, which
 * builds the FormTemplateFragment.Option value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SelectPickerOptionListItemReader : (ResponseReader.ListItemReader) ->
    FormTemplateFragment.Option {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Option {
    return reader.readObject(SelectPickerOptionReader)
  }
}
