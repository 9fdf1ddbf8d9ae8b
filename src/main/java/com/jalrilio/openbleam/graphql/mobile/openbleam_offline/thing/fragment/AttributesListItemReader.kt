/*
 * Reads one element of an attribute list: the list-item reader opens that element as a nested
 * object, then AttributeReader builds the Attribute from it.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AttributesListItemReader : Function1<ResponseReader.ListItemReader, ThingToSyncFragment.Attribute> {
  override fun invoke(reader: ResponseReader.ListItemReader): ThingToSyncFragment.Attribute =
      reader.readObject { AttributeReader(it) }
}
