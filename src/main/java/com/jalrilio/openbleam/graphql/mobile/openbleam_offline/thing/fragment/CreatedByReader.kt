/*
 * Wraps ThingToSyncFragment.CreatedBy.invoke in a Function1 object, so a CreatedBy can be built by
 * passing this object a ResponseReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object CreatedByReader : Function1<ResponseReader, ThingToSyncFragment.CreatedBy> {
  override fun invoke(reader: ResponseReader): ThingToSyncFragment.CreatedBy =
      ThingToSyncFragment.CreatedBy.invoke(reader)
}
