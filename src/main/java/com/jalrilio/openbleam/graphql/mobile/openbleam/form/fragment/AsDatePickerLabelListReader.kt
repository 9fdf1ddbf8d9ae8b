/*
 * Reads one Label10 from a list item by reading the item as an object and passing it to
 * AsDatePickerLabelReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsDatePickerLabelListReader : Function1<ResponseReader.ListItemReader, FormTemplateFragment.Label10> {
  override fun invoke(reader: ResponseReader.ListItemReader) = reader.readObject(AsDatePickerLabelReader::invoke)
}
