/*
 * Exposes the Label16 parser as a Function1 object; all field reading is delegated to
 * Label16.invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Label16Reader : Function1<ResponseReader, FormTemplateToSyncFragment.Label16> {
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Label16 =
      FormTemplateToSyncFragment.Label16.invoke(reader)
}
