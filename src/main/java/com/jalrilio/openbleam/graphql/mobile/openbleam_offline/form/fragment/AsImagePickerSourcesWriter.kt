/*
 * Writes a list of ImagePickerSource values as string entries, emitting each item's rawValue in
 * list order, the form that AsImagePickerSourceReader reads back.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ImagePickerSource

internal object AsImagePickerSourcesWriter : Function2<List<     ImagePickerSource>?,
    ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(`value`: List<     ImagePickerSource>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing, so no entries are emitted.
    if (value != null) {
      for (_item in value) {
        listItemWriter.writeString(_item.rawValue)
      }
    }
  }
}
