/*
 * Exposes ThingToSyncFragment.UniqueId.invoke as a Function1 object that builds a UniqueId from a
 * ResponseReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object UniqueIdReader : Function1<ResponseReader, ThingToSyncFragment.UniqueId> {
  override fun invoke(reader: ResponseReader): ThingToSyncFragment.UniqueId =
      ThingToSyncFragment.UniqueId.invoke(reader)
}
