/*
 * Wraps AsDatePicker.invoke as a Function1 that reads a possibly null AsDatePicker from a response
 * reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableDatePickerReader : Function1<ResponseReader, FormTemplateFragment.AsDatePicker?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsDatePicker.invoke(reader)
}
