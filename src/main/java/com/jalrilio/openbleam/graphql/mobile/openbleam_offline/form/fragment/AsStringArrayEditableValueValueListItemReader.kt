/*
 * Reads one list item as a plain string, so a list of values comes back as a list of strings.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsStringArrayEditableValueValueListItemReader : Function1<ResponseReader.ListItemReader,
    String> {
  override fun invoke(listItemReader: ResponseReader.ListItemReader): String = listItemReader.readString()
}
