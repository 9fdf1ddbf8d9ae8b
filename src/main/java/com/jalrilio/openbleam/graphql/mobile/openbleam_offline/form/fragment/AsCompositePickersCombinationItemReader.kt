/*
 * Reads one list element as a nested object and passes its reader to
 * AsCompositePickersCombinationObjectReader, which builds the
 * FormTemplateToSyncFragment.Combination for that list element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsCompositePickersCombinationItemReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Combination> {
  public override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Combination =
      reader.readObject<FormTemplateToSyncFragment.Combination>(AsCompositePickersCombinationObjectReader)
}
