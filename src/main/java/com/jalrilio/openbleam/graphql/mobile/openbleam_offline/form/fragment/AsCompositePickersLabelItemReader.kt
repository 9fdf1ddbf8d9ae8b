/*
 * Reads one list element as a nested object and passes its reader to
 * AsCompositePickersLabelObjectReader, which builds the FormTemplateToSyncFragment.Label5 for that
 * element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsCompositePickersLabelItemReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Label5> {
  public override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Label5 =
      reader.readObject<FormTemplateToSyncFragment.Label5>(AsCompositePickersLabelObjectReader)
}
