/*
 * Reads one element of a label list as a String, decoding it through the custom scalar type
 * CustomType.LABEL rather than as a plain string field.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.type.CustomType

internal object LabelReader : Function1<ResponseReader.ListItemReader, String> {
  override operator fun invoke(reader: ResponseReader.ListItemReader):
      String = reader.readCustomType<String>(CustomType.LABEL)
}
