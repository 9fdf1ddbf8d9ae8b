/*
 * Builds a UserToSyncFragment.WorkspaceRole by passing the Apollo ResponseReader to its
 * constructor; WorkspaceRoleListItemReader uses it per list element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object WorkspaceRoleReader : Function1<ResponseReader, UserToSyncFragment.WorkspaceRole> {
  override operator fun invoke(reader: ResponseReader):
      UserToSyncFragment.WorkspaceRole = UserToSyncFragment.WorkspaceRole(reader)
}
