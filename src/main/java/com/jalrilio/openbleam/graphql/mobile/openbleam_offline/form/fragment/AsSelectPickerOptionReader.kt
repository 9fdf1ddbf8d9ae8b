/*
 * Builds an Option directly from a response reader by delegating to Option.invoke, without reading
 * a list item first.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsSelectPickerOptionReader : Function1<ResponseReader,
    FormTemplateToSyncFragment.Option> {
  override fun invoke(responseReader: ResponseReader): FormTemplateToSyncFragment.Option =
      FormTemplateToSyncFragment.Option.invoke(responseReader)
}
