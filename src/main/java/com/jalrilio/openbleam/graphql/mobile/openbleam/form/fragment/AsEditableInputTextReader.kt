/*
 * Wraps AsInputText.invoke as a Function1 that reads a possibly null AsInputText from a response
 * reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableInputTextReader : Function1<ResponseReader, FormTemplateFragment.AsInputText?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsInputText.invoke(reader)
}
