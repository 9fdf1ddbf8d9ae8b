/*
 * Wraps AsStringArrayEditableValue.invoke as a Function1 that reads a possibly null
 * AsStringArrayEditableValue from a given response reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableStringArrayEditableValueReader : Function1<ResponseReader, FormTemplateFragment.AsStringArrayEditableValue?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsStringArrayEditableValue.invoke(reader)
}
