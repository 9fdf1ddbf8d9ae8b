/*
 * Builds a UserToSyncFragment.Organization by handing the Apollo ResponseReader to its
 * constructor; all field reading happens inside that type.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object OrganizationReader : Function1<ResponseReader,
    UserToSyncFragment.Organization> {
  override operator fun invoke(reader: ResponseReader):
      UserToSyncFragment.Organization = UserToSyncFragment.Organization(reader)
}
