/*
 * Builds a top-level OrganizationRoleToSyncFragment, not a type nested in UserToSyncFragment, by
 * passing the Apollo ResponseReader to its constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrganizationRoleToSyncFragmentReader : Function1<ResponseReader,
    OrganizationRoleToSyncFragment> {
  override operator fun invoke(reader: ResponseReader): OrganizationRoleToSyncFragment =
      OrganizationRoleToSyncFragment(reader)
}
