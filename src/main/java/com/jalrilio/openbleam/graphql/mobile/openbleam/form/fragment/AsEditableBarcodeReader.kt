/*
 * Wraps AsBarcode.invoke as a Function1 that reads a possibly null AsBarcode from a response
 * reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableBarcodeReader : Function1<ResponseReader, FormTemplateFragment.AsBarcode?> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.AsBarcode.invoke(reader)
}
