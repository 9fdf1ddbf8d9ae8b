/*
 * Exposes ThingToSyncFragment.Bleam.invoke as a Function1 object that builds a Bleam from the
 * ResponseReader it is given.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object BleamReader : Function1<ResponseReader, ThingToSyncFragment.Bleam> {
  override fun invoke(reader: ResponseReader): ThingToSyncFragment.Bleam =
      ThingToSyncFragment.Bleam.invoke(reader)
}
