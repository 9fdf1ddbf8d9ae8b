/*
 * Builds a UserToSyncFragment.Role from an Apollo ResponseReader; the reader is handed unchanged
 * to the Role constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object RoleReader : Function1<ResponseReader, UserToSyncFragment.Role> {
  override operator fun invoke(reader: ResponseReader): UserToSyncFragment.Role =
      UserToSyncFragment.Role(reader)
}
