/*
 * Reads one list item as a nested object and delegates building the Label12 from it to
 * Label12Reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label12

internal object Label12ListItemReader : (ResponseReader.ListItemReader) -> Label12 {
  override fun invoke(reader: ResponseReader.ListItemReader): Label12 = reader.readObject(Label12Reader)
}
