/*
 * Wraps ThingToSyncFragment.LastPairedBy.invoke as a Function1 object that builds a LastPairedBy
 * from a ResponseReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object LastPairedByReader : Function1<ResponseReader, ThingToSyncFragment.LastPairedBy> {
  override fun invoke(reader: ResponseReader): ThingToSyncFragment.LastPairedBy =
      ThingToSyncFragment.LastPairedBy.invoke(reader)
}
