/*
 * Writes a list of labels as custom scalars under CustomType.LABEL, the counterpart of
 * LabelsReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.CustomType

internal object LabelsWriter : Function2<List<String>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<String>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes nothing; otherwise each string is passed as it is, in list order.
    list?.forEach{ it -> listItemWriter.writeCustom(CustomType.LABEL, it) }
  }
}
