/*
 * Wraps FormTemplateFragment.Workspace.invoke as a (ResponseReader) -> Workspace function object
 * and returns that factory's result unchanged.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object FormTemplateWorkspaceReader : ((ResponseReader) -> FormTemplateFragment.Workspace) {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.Workspace = FormTemplateFragment.Workspace.invoke(reader)
}
