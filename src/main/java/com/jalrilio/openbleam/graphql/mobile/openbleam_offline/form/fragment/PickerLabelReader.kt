/*
 * Reads one list item as a nested object and builds a FormTemplateToSyncFragment.Label6 from that
 * object's reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object PickerLabelReader : (ResponseReader.ListItemReader) -> FormTemplateToSyncFragment.Label6 {
    override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Label6 =
        reader.readObject<FormTemplateToSyncFragment.Label6> { FormTemplateToSyncFragment.Label6(it) }
}
