/*
 * Writes each BarcodeType in the given list as its rawValue string, one list item per element, in
 * list order.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.BarcodeType

internal object BarcodeTypesWriter : (List<BarcodeType>?, ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(items: List<BarcodeType>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items at all, so the item writer receives nothing.
    if (items != null) {
      for (item in items) {
        listItemWriter.writeString(item.rawValue)
      }
    }
  }
}
