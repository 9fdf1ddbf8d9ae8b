/*
 * Exposes ThingToSyncFragment.Attribute.invoke as a reusable Function1 object, so one instance can
 * build an Attribute from any ResponseReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AttributeReader : Function1<ResponseReader, ThingToSyncFragment.Attribute> {
  override fun invoke(reader: ResponseReader): ThingToSyncFragment.Attribute =
      ThingToSyncFragment.Attribute.invoke(reader)
}
