/*
 * Reads one list item as a nested object and turns the reader passed into the readObject lambda
 * into an Option.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsSelectPickerOptionListItemReader : Function1<ResponseReader.ListItemReader,
    FormTemplateToSyncFragment.Option> {
  override fun invoke(listItemReader: ResponseReader.ListItemReader):
      FormTemplateToSyncFragment.Option = listItemReader.readObject {
      FormTemplateToSyncFragment.Option.invoke(it)
    }
}
