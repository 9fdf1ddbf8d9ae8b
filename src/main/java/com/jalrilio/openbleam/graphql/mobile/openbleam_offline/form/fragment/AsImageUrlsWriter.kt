/*
 * Writes a list of strings as string entries in list order, each item unchanged; a null list
 * writes no entries.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AsImageUrlsWriter : Function2<List<String>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(`value`: List<String>?, listItemWriter: ResponseWriter.ListItemWriter) {
    if (value != null) {
      for (_item in value) {
        listItemWriter.writeString(_item)
      }
    }
  }
}
