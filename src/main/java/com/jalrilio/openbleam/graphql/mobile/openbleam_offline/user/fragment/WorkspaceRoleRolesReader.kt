/*
 * Reads one list item as a nested object and builds a UserToSyncFragment.Role from it through
 * Role's companion invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object WorkspaceRoleRolesReader : Function1<ResponseReader.ListItemReader, UserToSyncFragment.Role> {
  override fun invoke(reader: ResponseReader.ListItemReader): UserToSyncFragment.Role =
      reader.readObject<UserToSyncFragment.Role> { reader ->
    UserToSyncFragment.Role.invoke(reader)
  }
}
