/*
 * Exposes ThingToSyncFragment.Metadata.invoke as a Function1 object that builds a Metadata from
 * the ResponseReader it receives.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object MetadataReader : Function1<ResponseReader, ThingToSyncFragment.Metadata> {
  override fun invoke(reader: ResponseReader): ThingToSyncFragment.Metadata =
      ThingToSyncFragment.Metadata.invoke(reader)
}
