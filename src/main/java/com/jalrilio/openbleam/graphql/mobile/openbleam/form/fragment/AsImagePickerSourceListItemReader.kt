/*
 * Reads one list element as a string and maps it to an ImagePickerSource through safeValueOf,
 * mirroring AsImagePickerSourceListWriter, which writes each value's rawValue.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.ImagePickerSource

internal object AsImagePickerSourceListItemReader :
        Function1<ResponseReader.ListItemReader, ImagePickerSource> {
    public override
            operator fun invoke(reader: ResponseReader.ListItemReader): ImagePickerSource =
            ImagePickerSource.safeValueOf(reader.readString())
}
