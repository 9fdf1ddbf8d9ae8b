/*
 * Reads a single list item of a combination as a plain string value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CombinationListItemReader : Function1<ResponseReader.ListItemReader, String> {
  override fun invoke(listItemReader: ResponseReader.ListItemReader): String = listItemReader.readString()
}
