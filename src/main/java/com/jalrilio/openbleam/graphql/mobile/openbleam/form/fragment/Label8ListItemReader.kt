/*
 * Reads one list item as a nested object and delegates building the Label8 from it to
 * Label8Reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label8

internal object Label8ListItemReader : (ResponseReader.ListItemReader) -> Label8 {
  override fun invoke(reader: ResponseReader.ListItemReader): Label8 = reader.readObject(Label8Reader)
}
