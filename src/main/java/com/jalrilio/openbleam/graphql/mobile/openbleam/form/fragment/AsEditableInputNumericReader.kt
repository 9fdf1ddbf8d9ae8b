/*
 * Wraps AsInputNumeric.invoke as a Function1 that reads a possibly null AsInputNumeric from a
 * response reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableInputNumericReader : Function1<ResponseReader, FormTemplateFragment.AsInputNumeric?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsInputNumeric.invoke(reader)
}
