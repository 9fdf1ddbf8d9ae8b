/*
 * Exposes the Component parser as a Function1 object; all field reading is delegated to
 * Component.invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object ComponentReader : Function1<ResponseReader, FormTemplateToSyncFragment.Component> {
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Component =
      FormTemplateToSyncFragment.Component.invoke(reader)
}
