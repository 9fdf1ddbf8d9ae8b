/*
 * Wraps UserToSyncFragment.Workspace's companion invoke as a function value that parses a
 * Workspace from a ResponseReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object WorkspaceRoleWorkspaceReader : Function1<ResponseReader, UserToSyncFragment.Workspace> {
  override fun invoke(reader: ResponseReader): UserToSyncFragment.Workspace =
      UserToSyncFragment.Workspace.invoke(reader)
}
