/*
 * Reads one list element as a nested object and passes its reader to
 * AsBoolEditableValueLabelObjectReader, which builds the FormTemplateToSyncFragment.Label13 for
 * that element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsBoolEditableValueLabelItemReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Label13> {
  public override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Label13 =
      reader.readObject<FormTemplateToSyncFragment.Label13>(AsBoolEditableValueLabelObjectReader)
}
