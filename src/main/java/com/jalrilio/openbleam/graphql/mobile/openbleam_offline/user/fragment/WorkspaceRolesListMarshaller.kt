/*
 * Writes every WorkspaceRole in a nullable list as an object through the list item writer, using
 * each element's marshaller; a null list writes nothing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.internal.ResponseWriter.ListItemWriter

internal object WorkspaceRolesListMarshaller : Function2<List<UserToSyncFragment.WorkspaceRole>?,
    ListItemWriter, Unit> {
  override fun invoke(value: List<UserToSyncFragment.WorkspaceRole>?, listItemWriter: ListItemWriter): Unit {
    value?.forEach { value ->
      listItemWriter.writeObject(value.marshaller())
    }
  }
}
