/*
 * Wraps AsCompositePickers.invoke as a Function1 that reads a possibly null AsCompositePickers
 * from a response reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableCompositePickersReader : Function1<ResponseReader, FormTemplateFragment.AsCompositePickers?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsCompositePickers.invoke(reader)
}
