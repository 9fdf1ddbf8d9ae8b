/*
 * Writes each element of a nullable string list through a ListItemWriter as the LABEL custom
 * scalar, in list order.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.type.CustomType

internal object LabelListMarshaller : Function2<List<String?>?, ListItemWriter, Unit> {
  override fun invoke(value: List<String?>?, listItemWriter: ListItemWriter): Unit {
    // A null list writes nothing.
    value?.forEach { value ->
      listItemWriter.writeCustom(CustomType.LABEL, value)
    }
  }
}
