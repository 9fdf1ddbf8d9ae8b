/*
 * Builds a FormTemplateToSyncFragment.Label13 by handing all field parsing to Label13.invoke;
 * AsBoolEditableValueLabelItemReader supplies it to readObject for each element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsBoolEditableValueLabelObjectReader : Function1<ResponseReader, FormTemplateToSyncFragment.Label13> {
  public override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Label13 =
      FormTemplateToSyncFragment.Label13.invoke(reader)
}
