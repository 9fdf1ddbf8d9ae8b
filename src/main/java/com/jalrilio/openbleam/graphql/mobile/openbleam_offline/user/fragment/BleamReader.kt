/*
 * Builds a UserToSyncFragment.Bleam from an Apollo ResponseReader by passing the reader unchanged
 * to the Bleam constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object BleamReader : Function1<ResponseReader, UserToSyncFragment.Bleam> {
  override operator fun invoke(reader: ResponseReader):
      UserToSyncFragment.Bleam = UserToSyncFragment.Bleam(reader)
}
