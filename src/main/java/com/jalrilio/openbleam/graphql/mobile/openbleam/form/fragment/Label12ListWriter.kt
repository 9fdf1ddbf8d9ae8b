/*
 * Writes each Label12 in the list as a nested object using that item's own marshaller, keeping
 * list order.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label12

internal object Label12ListWriter : (List<Label12>?, ResponseWriter.ListItemWriter) -> Unit {
  override fun invoke(items: List<Label12>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items, so the item writer receives nothing.
    if (items != null) {
      for (item in items) {
        listItemWriter.writeObject(item.marshaller())
      }
    }
  }
}
