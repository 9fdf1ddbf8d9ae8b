/*
 * Exposes ThingToSyncFragment.LastUnpairedBy.invoke as a Function1 object, so a LastUnpairedBy can
 * be built by passing it a ResponseReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object LastUnpairedByReader : Function1<ResponseReader, ThingToSyncFragment.LastUnpairedBy>
    {
  override fun invoke(reader: ResponseReader): ThingToSyncFragment.LastUnpairedBy =
      ThingToSyncFragment.LastUnpairedBy.invoke(reader)
}
