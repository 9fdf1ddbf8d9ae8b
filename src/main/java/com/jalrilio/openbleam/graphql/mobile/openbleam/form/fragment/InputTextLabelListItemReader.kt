/*
 * Reads one list element as an object and hands its reader to InputTextLabelReader, which builds
 * the FormTemplateFragment.Label1 value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object InputTextLabelListItemReader : (ResponseReader.ListItemReader) ->
    FormTemplateFragment.Label1 {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label1 {
    return reader.readObject(InputTextLabelReader)
  }
}
