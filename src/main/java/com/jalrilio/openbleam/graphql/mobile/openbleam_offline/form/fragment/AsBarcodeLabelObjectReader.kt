/*
 * Builds a FormTemplateToSyncFragment.Label10 by handing all field parsing to Label10.invoke;
 * AsBarcodeLabelItemReader supplies it to readObject for each list element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsBarcodeLabelObjectReader : Function1<ResponseReader, FormTemplateToSyncFragment.Label10> {
  public override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Label10 =
      FormTemplateToSyncFragment.Label10.invoke(reader)
}
