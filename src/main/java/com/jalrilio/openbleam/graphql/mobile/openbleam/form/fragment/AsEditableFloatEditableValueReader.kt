/*
 * Wraps AsFloatEditableValue.invoke as a Function1 that reads a possibly null AsFloatEditableValue
 * from a response reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableFloatEditableValueReader : Function1<ResponseReader, FormTemplateFragment.AsFloatEditableValue?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsFloatEditableValue.invoke(reader)
}
