/*
 * Turns an Apollo ResponseReader into a UserToSyncFragment.AdditionalProperties by handing the
 * reader straight to that type's constructor, with no parsing of its own.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AdditionalPropertiesReader : Function1<ResponseReader,
    UserToSyncFragment.AdditionalProperties> {
  override operator fun invoke(reader: ResponseReader):
      UserToSyncFragment.AdditionalProperties = UserToSyncFragment.AdditionalProperties(reader)
}
