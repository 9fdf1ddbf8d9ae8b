/*
 * Reads a single list element as a String, for use as the per-item reader of a string list.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object CombinationItemReader : ((ResponseReader.ListItemReader) -> String) {
  override fun invoke(reader: ResponseReader.ListItemReader): String = reader.readString()
}
