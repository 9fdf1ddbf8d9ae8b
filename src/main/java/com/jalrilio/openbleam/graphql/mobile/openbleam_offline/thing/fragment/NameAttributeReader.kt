/*
 * Wraps ThingToSyncFragment.NameAttribute.invoke as a Function1 object that builds a NameAttribute
 * from the given ResponseReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object NameAttributeReader : Function1<ResponseReader, ThingToSyncFragment.NameAttribute> {
  override fun invoke(reader: ResponseReader): ThingToSyncFragment.NameAttribute =
      ThingToSyncFragment.NameAttribute.invoke(reader)
}
