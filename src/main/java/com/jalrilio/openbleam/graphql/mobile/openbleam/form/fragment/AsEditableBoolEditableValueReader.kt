/*
 * Wraps AsBoolEditableValue.invoke as a Function1 that reads a possibly null AsBoolEditableValue
 * from a response reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableBoolEditableValueReader : Function1<ResponseReader, FormTemplateFragment.AsBoolEditableValue?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsBoolEditableValue.invoke(reader)
}
