/*
 * Writes a list of BarcodeType values as strings, one rawValue per element, in list order.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.BarcodeType

internal object AsBarcodeBarcodeTypesWriter : Function2<List<BarcodeType>?, ResponseWriter.ListItemWriter,
    Unit> {
  public override fun invoke(list: List<BarcodeType>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list and an empty list both write no items, since forEach never runs.
    list?.forEach{ listItemWriter.writeString(it.rawValue) }
  }
}
