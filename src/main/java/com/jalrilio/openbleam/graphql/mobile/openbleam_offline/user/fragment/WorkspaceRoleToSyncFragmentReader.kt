/*
 * Builds a top-level WorkspaceRoleToSyncFragment from an Apollo ResponseReader by handing the
 * reader straight to that fragment's constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object WorkspaceRoleToSyncFragmentReader : Function1<ResponseReader,
    WorkspaceRoleToSyncFragment> {
  override operator fun invoke(reader: ResponseReader): WorkspaceRoleToSyncFragment =
      WorkspaceRoleToSyncFragment(reader)
}
