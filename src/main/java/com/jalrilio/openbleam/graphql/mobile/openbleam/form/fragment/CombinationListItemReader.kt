/*
 * Reads one list item as a nested object and delegates building the Combination from that object
 * to CombinationReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Combination

internal object CombinationListItemReader : (ResponseReader.ListItemReader) -> Combination {
  override fun invoke(reader: ResponseReader.ListItemReader): Combination =
      reader.readObject(CombinationReader)
}
