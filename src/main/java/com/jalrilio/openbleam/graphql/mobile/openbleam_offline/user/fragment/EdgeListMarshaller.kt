/*
 * Writes a list of UserToSyncFragment.Edge values as list items in list order, each through the
 * marshaller that the Edge itself returns.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

internal object EdgeListMarshaller : Function2<List<UserToSyncFragment.Edge>?, ResponseWriter.ListItemWriter, Unit> {
  override operator fun invoke(list: List<UserToSyncFragment.Edge>?,
      listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list and an empty list both write no items.
    list?.forEach { value ->
      listItemWriter.writeObject(value.marshaller())
    }
  }
}
