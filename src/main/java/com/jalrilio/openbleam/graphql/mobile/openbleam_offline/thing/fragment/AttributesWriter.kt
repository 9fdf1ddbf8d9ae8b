/*
 * Writes a list of attributes, mirroring AttributesListItemReader, by emitting each element as a
 * nested object through that attribute's own marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object AttributesWriter : Function2<List<ThingToSyncFragment.Attribute>?, ResponseWriter.ListItemWriter,
    Unit> {
  override fun invoke(list: List<ThingToSyncFragment.Attribute>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list skips the loop, so no items are written; otherwise items are written in list
    // order.
    list?.forEach{ it -> listItemWriter.writeObject(it.marshaller()) }
  }
}
