/*
 * Wraps FormTemplateToSyncFragment.Label4.invoke as a singleton Function1, giving
 * OptionLabelListItemReader an object parser it can pass to readObject.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object OptionLabel4Reader : Function1<ResponseReader, FormTemplateToSyncFragment.Label4> {
  override operator fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Label4 =
      FormTemplateToSyncFragment.Label4.invoke(reader)
}
