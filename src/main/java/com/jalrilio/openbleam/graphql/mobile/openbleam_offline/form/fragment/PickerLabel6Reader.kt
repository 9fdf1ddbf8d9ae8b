/*
 * Wraps FormTemplateToSyncFragment.Label6.invoke as a singleton Function1, so callers can pass the
 * Label6 parser to a readObject call.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object PickerLabel6Reader : Function1<ResponseReader, FormTemplateToSyncFragment.Label6>
    {
  override operator fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Label6 =
      FormTemplateToSyncFragment.Label6.invoke(reader)
}
