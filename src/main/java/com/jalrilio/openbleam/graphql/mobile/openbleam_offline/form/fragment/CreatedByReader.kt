/*
 * Exposes the CreatedBy parser as a Function1 object; all field reading is delegated to
 * CreatedBy.invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CreatedByReader : Function1<ResponseReader, FormTemplateToSyncFragment.CreatedBy> {
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.CreatedBy =
      FormTemplateToSyncFragment.CreatedBy.invoke(reader)
}
