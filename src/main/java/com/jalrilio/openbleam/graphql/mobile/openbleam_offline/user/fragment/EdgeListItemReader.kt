/*
 * Reads one element of an edge list: the item reader's readObject opens the nested object, then
 * EdgeReader turns it into an Edge.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object EdgeListItemReader : Function1<ResponseReader.ListItemReader,
    UserToSyncFragment.Edge> {
  override operator fun invoke(reader: ResponseReader.ListItemReader):
      UserToSyncFragment.Edge = reader.readObject(EdgeReader)
}
