/*
 * Wraps ThingToSyncFragment.Workspace.invoke in a Function1 object, so a Workspace can be built by
 * passing this object a ResponseReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object WorkspaceReader : Function1<ResponseReader, ThingToSyncFragment.Workspace>
    {
  override fun invoke(reader: ResponseReader): ThingToSyncFragment.Workspace =
      ThingToSyncFragment.Workspace.invoke(reader)
}
