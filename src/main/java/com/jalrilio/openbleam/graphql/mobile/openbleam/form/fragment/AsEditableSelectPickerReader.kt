/*
 * Wraps AsSelectPicker.invoke as a Function1 that reads a possibly null AsSelectPicker from a
 * response reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableSelectPickerReader : Function1<ResponseReader, FormTemplateFragment.AsSelectPicker?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsSelectPicker.invoke(reader)
}
