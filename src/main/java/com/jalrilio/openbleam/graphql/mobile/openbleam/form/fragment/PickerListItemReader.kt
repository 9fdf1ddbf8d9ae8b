/*
 * Reads one list item as a nested object and delegates building the Picker from it to
 * PickerReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Picker

internal object PickerListItemReader : (ResponseReader.ListItemReader) -> Picker {
  override fun invoke(reader: ResponseReader.ListItemReader): Picker = reader.readObject(PickerReader)
}
