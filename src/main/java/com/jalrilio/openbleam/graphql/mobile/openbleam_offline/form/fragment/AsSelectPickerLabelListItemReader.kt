/*
 * Reads one list item as a nested object and builds a Label3 from the reader that readObject hands
 * to the lambda.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsSelectPickerLabelListItemReader : Function1<ResponseReader.ListItemReader, FormTemplateToSyncFragment.Label3> {
  override fun invoke(listItemReader: ResponseReader.ListItemReader): FormTemplateToSyncFragment.Label3 = listItemReader.readObject {
      FormTemplateToSyncFragment.Label3.invoke(it)
    }
}
