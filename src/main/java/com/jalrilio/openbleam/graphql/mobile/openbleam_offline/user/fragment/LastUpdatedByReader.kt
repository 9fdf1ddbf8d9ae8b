/*
 * Builds a UserToSyncFragment.LastUpdatedBy from an Apollo ResponseReader by passing the reader
 * unchanged to its constructor, which reads the fields.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object LastUpdatedByReader : Function1<ResponseReader, UserToSyncFragment.LastUpdatedBy> {
  override operator fun invoke(reader: ResponseReader):
      UserToSyncFragment.LastUpdatedBy = UserToSyncFragment.LastUpdatedBy(reader)
}
