/*
 * Writes each ImagePickerSource as its rawValue string, so the list goes out as plain strings that
 * AsImagePickerSourceListItemReader turns back through safeValueOf; a null list writes nothing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.ImagePickerSource

internal object AsImagePickerSourceListWriter : Function2<List<ImagePickerSource>?,
        ResponseWriter.ListItemWriter, Unit> {
    public override
            operator fun invoke(list: List<ImagePickerSource>?, listItemWriter: ResponseWriter.ListItemWriter) {
        list?.forEach { listItemWriter.writeString(it.rawValue) }
    }
}
