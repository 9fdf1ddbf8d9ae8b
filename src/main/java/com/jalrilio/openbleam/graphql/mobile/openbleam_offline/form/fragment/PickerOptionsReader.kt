/*
 * Reads one list item as an object and passes that object's reader to PickerOptionReader to build
 * an Option1.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object PickerOptionsReader : (ResponseReader.ListItemReader) -> FormTemplateToSyncFragment.Option1 {
    override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Option1 =
        reader.readObject(PickerOptionReader)
}
