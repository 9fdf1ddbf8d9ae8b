/*
 * Reads one list element as a nested object and passes its reader to
 * AsCompositePickersPickerObjectReader, which builds the FormTemplateToSyncFragment.Picker for
 * that element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsCompositePickersPickerItemReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Picker> {
  public override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Picker =
      reader.readObject<FormTemplateToSyncFragment.Picker>(AsCompositePickersPickerObjectReader)
}
