/*
 * Reads one list item as a nested object and delegates building the Label15 from it to
 * Label15Reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label15

internal object Label15ListItemReader : (ResponseReader.ListItemReader) -> Label15 {
  override fun invoke(reader: ResponseReader.ListItemReader): Label15 = reader.readObject(Label15Reader)
}
