/*
 * Reads one list item as a nested object and delegates building the Label5 from it to
 * Label5Reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label5

internal object Label5ListItemReader : (ResponseReader.ListItemReader) -> Label5 {
  override fun invoke(reader: ResponseReader.ListItemReader): Label5 = reader.readObject(Label5Reader)
}
