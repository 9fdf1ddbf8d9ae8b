/*
 * Reads one label from a list element as a custom scalar registered under CustomType.LABEL, which
 * Kotlin receives as a String.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.CustomType

internal object LabelsReader : Function1<ResponseReader.ListItemReader, String> {
  override fun invoke(reader: ResponseReader.ListItemReader): String =
      reader.readCustomType<String>(CustomType.LABEL)
}
