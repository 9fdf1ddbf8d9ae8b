/*
 * Reads one list element as an object and hands its reader to SignatureLabelReader, which builds
 * the FormTemplateFragment.Label9 value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SignatureLabelListItemReader : (ResponseReader.ListItemReader) ->
    FormTemplateFragment.Label9 {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label9 {
    return reader.readObject(SignatureLabelReader)
  }
}
