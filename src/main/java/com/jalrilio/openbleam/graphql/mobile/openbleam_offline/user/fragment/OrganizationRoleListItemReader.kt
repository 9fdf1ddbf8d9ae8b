/*
 * Reads one element of an organization role list: readObject opens the nested object, and
 * OrganizationRoleReader builds it as UserToSyncFragment.Role1.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrganizationRoleListItemReader : Function1<ResponseReader.ListItemReader,
    UserToSyncFragment.Role1> {
  override operator fun invoke(reader: ResponseReader.ListItemReader):
      UserToSyncFragment.Role1 = reader.readObject(OrganizationRoleReader)
}
