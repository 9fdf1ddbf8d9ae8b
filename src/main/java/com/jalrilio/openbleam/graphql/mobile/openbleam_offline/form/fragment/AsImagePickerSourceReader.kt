/*
 * Reads one string entry of a response list and converts it to an ImagePickerSource with
 * ImagePickerSource.safeValueOf, so the raw text itself is not kept.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ImagePickerSource

internal object AsImagePickerSourceReader : Function1<ResponseReader.ListItemReader,
    ImagePickerSource> {
  override fun invoke(reader: ResponseReader.ListItemReader): ImagePickerSource =
      ImagePickerSource.safeValueOf(reader.readString())
}
