/*
 * Builds a FormTemplateToSyncFragment.Label5 by handing all field parsing to Label5.invoke;
 * AsCompositePickersLabelItemReader supplies it to readObject for each element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsCompositePickersLabelObjectReader : Function1<ResponseReader, FormTemplateToSyncFragment.Label5> {
  public override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Label5 =
      FormTemplateToSyncFragment.Label5.invoke(reader)
}
