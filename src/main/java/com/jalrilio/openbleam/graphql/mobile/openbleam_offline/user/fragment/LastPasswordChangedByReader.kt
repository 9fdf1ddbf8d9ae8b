/*
 * Turns an Apollo ResponseReader into a UserToSyncFragment.LastPasswordChangedBy by handing the
 * reader directly to that type's constructor, adding no logic here.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object LastPasswordChangedByReader : Function1<ResponseReader,
    UserToSyncFragment.LastPasswordChangedBy> {
  override operator fun invoke(reader: ResponseReader):
      UserToSyncFragment.LastPasswordChangedBy = UserToSyncFragment.LastPasswordChangedBy(reader)
}
