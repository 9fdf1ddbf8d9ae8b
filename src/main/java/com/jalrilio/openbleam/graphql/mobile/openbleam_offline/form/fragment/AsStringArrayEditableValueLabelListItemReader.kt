/*
 * Reads one list item as a nested object and builds a Label11 from the reader that readObject
 * passes into the lambda.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsStringArrayEditableValueLabelListItemReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Label11> {
  override fun invoke(listItemReader: ResponseReader.ListItemReader):
      FormTemplateToSyncFragment.Label11 = listItemReader.readObject {
      FormTemplateToSyncFragment.Label11.invoke(it)
    }
}
