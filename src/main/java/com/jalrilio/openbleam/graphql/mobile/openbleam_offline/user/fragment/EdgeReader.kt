/*
 * Builds a single UserToSyncFragment.Edge by passing the Apollo ResponseReader to its constructor;
 * EdgeListItemReader relies on it for list elements.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object EdgeReader : Function1<ResponseReader, UserToSyncFragment.Edge> {
  override operator fun invoke(reader: ResponseReader):
      UserToSyncFragment.Edge = UserToSyncFragment.Edge(reader)
}
