/*
 * Writes each string of a list as a scalar list item, keeping the items in order; a null list
 * writes nothing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsStringArrayEditableValueValuesWriter : Function2<List<String>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<String>?, listItemWriter: ResponseWriter.ListItemWriter) {
    list?.forEach { value -> listItemWriter.writeString(value) }
  }
}
