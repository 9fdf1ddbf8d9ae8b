/*
 * Builds a FormTemplateToSyncFragment.Combination by handing all field parsing to
 * Combination.invoke; AsCompositePickersCombinationItemReader supplies it to readObject for each
 * list element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsCompositePickersCombinationObjectReader : Function1<ResponseReader, FormTemplateToSyncFragment.Combination> {
  public override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Combination =
      FormTemplateToSyncFragment.Combination.invoke(reader)
}
