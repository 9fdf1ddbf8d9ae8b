/*
 * Writes every String in the list as a plain list item, in order; a null list writes nothing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object StringArrayValuesMarshaller : (List<String>?, ListItemWriter) -> Unit {
  override fun invoke(it: List<String>?, listItemWriter: ListItemWriter) {
    it?.forEach { value ->
      listItemWriter.writeString(value)
    }
  }
}
