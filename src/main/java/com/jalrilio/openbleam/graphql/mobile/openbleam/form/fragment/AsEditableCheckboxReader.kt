/*
 * Wraps AsCheckbox.invoke as a Function1 that reads a possibly null AsCheckbox from a response
 * reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableCheckboxReader : Function1<ResponseReader, FormTemplateFragment.AsCheckbox?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsCheckbox.invoke(reader)
}
