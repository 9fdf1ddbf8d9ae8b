/*
 * Builds an Option1 from a reader positioned on an option object by calling the reader-based
 * Option1 constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object PickerOptionReader : (ResponseReader) -> FormTemplateToSyncFragment.Option1 {
    override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Option1 =
        FormTemplateToSyncFragment.Option1(reader)
}
