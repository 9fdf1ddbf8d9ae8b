package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

/**
 * Exposes the LastUpdatedBy parser as a Function1 object; all field reading is delegated to
 * LastUpdatedBy.invoke.
 */
internal object LastUpdatedByReader :
    Function1<ResponseReader, FormTemplateToSyncFragment.LastUpdatedBy> {
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.LastUpdatedBy =
      FormTemplateToSyncFragment.LastUpdatedBy.invoke(reader)
}
