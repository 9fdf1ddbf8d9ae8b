/*
 * Exposes ThingToSyncFragment.Image.invoke as a Function1 object that builds an Image from the
 * given ResponseReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ImageReader : Function1<ResponseReader, ThingToSyncFragment.Image> {
  override fun invoke(reader: ResponseReader): ThingToSyncFragment.Image =
      ThingToSyncFragment.Image.invoke(reader)
}
