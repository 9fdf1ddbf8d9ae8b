/*
 * Reads one element of a workspace role list: the item reader's readObject opens the nested object
 * and WorkspaceRoleReader builds the WorkspaceRole.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object WorkspaceRoleListItemReader : Function1<ResponseReader.ListItemReader,
    UserToSyncFragment.WorkspaceRole> {
  override operator fun invoke(reader: ResponseReader.ListItemReader):
      UserToSyncFragment.WorkspaceRole = reader.readObject(WorkspaceRoleReader)
}
