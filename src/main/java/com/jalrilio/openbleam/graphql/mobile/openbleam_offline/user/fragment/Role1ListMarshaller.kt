/*
 * Serializes a nullable list of UserToSyncFragment.Role1 items, writing each one as an object
 * through its own marshaller.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object Role1ListMarshaller : Function2<List<UserToSyncFragment.Role1>?, ListItemWriter, Unit> {
  override fun invoke(value: List<UserToSyncFragment.Role1>?, listItemWriter: ListItemWriter): Unit {
    // A null list produces no writes.
    value?.forEach { value ->
      listItemWriter.writeObject(value.marshaller())
    }
  }
}
