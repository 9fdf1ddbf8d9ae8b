/*
 * Wraps ThingToSyncFragment.LastUpdatedBy.invoke in a Function1 object that builds a LastUpdatedBy
 * from the given ResponseReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object LastUpdatedByReader : Function1<ResponseReader, ThingToSyncFragment.LastUpdatedBy>
    {
  override fun invoke(reader: ResponseReader): ThingToSyncFragment.LastUpdatedBy =
      ThingToSyncFragment.LastUpdatedBy.invoke(reader)
}
