/*
 * Reads one string item from a response list and maps it to a BarcodeType through
 * BarcodeType.safeValueOf.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.BarcodeType

internal object BarcodeTypeReader : (ResponseReader.ListItemReader) -> BarcodeType {
  override fun invoke(reader: ResponseReader.ListItemReader): BarcodeType =
      BarcodeType.safeValueOf(reader.readString())
}
