/*
 * Reads one list element as a nested object and passes that object's reader to
 * AsBarcodeLabelObjectReader, which builds the FormTemplateToSyncFragment.Label10 for it.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsBarcodeLabelItemReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Label10> {
  public override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Label10 =
      reader.readObject<FormTemplateToSyncFragment.Label10>(AsBarcodeLabelObjectReader)
}
