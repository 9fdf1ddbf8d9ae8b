/*
 * Wraps FormTemplateToSyncFragment.Label7.invoke as a singleton Function1, giving
 * Option1LabelListItemReader an object parser it can pass to readObject.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Option1Label7Reader : Function1<ResponseReader, FormTemplateToSyncFragment.Label7>
    {
  override operator fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Label7 =
      FormTemplateToSyncFragment.Label7.invoke(reader)
}
