/*
 * Exposes the Title parser as a Function1 object; all field reading is delegated to Title.invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object TitleReader : Function1<ResponseReader, FormTemplateToSyncFragment.Title> {
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Title =
      FormTemplateToSyncFragment.Title.invoke(reader)
}
