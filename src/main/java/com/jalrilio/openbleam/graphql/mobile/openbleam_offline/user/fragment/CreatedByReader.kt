/*
 * Builds a UserToSyncFragment.CreatedBy by giving the Apollo ResponseReader to its constructor,
 * which does all the field reading.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CreatedByReader : Function1<ResponseReader, UserToSyncFragment.CreatedBy> {
  override operator fun invoke(reader: ResponseReader):
      UserToSyncFragment.CreatedBy = UserToSyncFragment.CreatedBy(reader)
}
