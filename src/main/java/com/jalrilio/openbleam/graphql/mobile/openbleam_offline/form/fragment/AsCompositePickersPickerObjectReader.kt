/*
 * Builds a FormTemplateToSyncFragment.Picker by handing all field parsing to Picker.invoke;
 * AsCompositePickersPickerItemReader supplies it to readObject for each element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsCompositePickersPickerObjectReader : Function1<ResponseReader, FormTemplateToSyncFragment.Picker> {
  public override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Picker =
      FormTemplateToSyncFragment.Picker.invoke(reader)
}
