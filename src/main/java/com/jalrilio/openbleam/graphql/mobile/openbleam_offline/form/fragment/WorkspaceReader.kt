/*
 * Exposes the Workspace parser as a Function1 object; all field reading is delegated to
 * Workspace.invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object WorkspaceReader : Function1<ResponseReader, FormTemplateToSyncFragment.Workspace> {
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Workspace =
      FormTemplateToSyncFragment.Workspace.invoke(reader)
}
