/*
 * Wraps AsImagePicker.invoke as a Function1 that reads a possibly null AsImagePicker from a
 * response reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableImagePickerReader : Function1<ResponseReader, FormTemplateFragment.AsImagePicker?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsImagePicker.invoke(reader)
}
