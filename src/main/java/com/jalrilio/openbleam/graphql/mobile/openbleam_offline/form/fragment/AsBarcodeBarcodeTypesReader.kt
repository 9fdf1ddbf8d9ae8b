/*
 * Reads one list element as a string and turns it into a BarcodeType through
 * BarcodeType.safeValueOf, so each element of a barcode-types list yields one BarcodeType.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.BarcodeType

internal object AsBarcodeBarcodeTypesReader : Function1<ResponseReader.ListItemReader, BarcodeType> {
  public override fun invoke(reader: ResponseReader.ListItemReader): BarcodeType =
      BarcodeType.safeValueOf(reader.readString())
}
