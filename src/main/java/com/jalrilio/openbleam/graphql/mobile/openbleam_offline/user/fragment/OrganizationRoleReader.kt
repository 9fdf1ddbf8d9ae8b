/*
 * Builds a UserToSyncFragment.Role1 from an Apollo ResponseReader by passing the reader to its
 * constructor, for OrganizationRoleListItemReader's use.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrganizationRoleReader : Function1<ResponseReader,
    UserToSyncFragment.Role1> {
  override operator fun invoke(reader: ResponseReader):
      UserToSyncFragment.Role1 = UserToSyncFragment.Role1(reader)
}
