/*
 * Reads one list item as a nested object and builds a Label12 from the reader that readObject
 * passes into the lambda.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsStringEditableValueLabelListItemReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Label12> {
  override fun invoke(listItemReader: ResponseReader.ListItemReader):
      FormTemplateToSyncFragment.Label12 = listItemReader.readObject {
      FormTemplateToSyncFragment.Label12.invoke(it)
    }
}
