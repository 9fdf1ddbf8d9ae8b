/*
 * Wraps AsStringEditableValue.invoke as a Function1 that reads a possibly null
 * AsStringEditableValue from a response reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableStringEditableValueReader : Function1<ResponseReader, FormTemplateFragment.AsStringEditableValue?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsStringEditableValue.invoke(reader)
}
