/*
 * Wraps AsSignature.invoke as a Function1 that reads a possibly null AsSignature from a response
 * reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableSignatureReader : Function1<ResponseReader, FormTemplateFragment.AsSignature?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsSignature.invoke(reader)
}
