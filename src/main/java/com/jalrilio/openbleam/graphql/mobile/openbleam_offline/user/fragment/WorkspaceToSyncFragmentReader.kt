/*
 * Builds a top-level WorkspaceToSyncFragment by passing the Apollo ResponseReader unchanged to its
 * constructor, which does all the field reading.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object WorkspaceToSyncFragmentReader : Function1<ResponseReader,
    WorkspaceToSyncFragment> {
  override operator fun invoke(reader: ResponseReader): WorkspaceToSyncFragment =
      WorkspaceToSyncFragment(reader)
}
