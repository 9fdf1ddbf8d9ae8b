/*
 * Turns a response object reader into a FormTemplateToSyncFragment.Label9 by delegating wholly to
 * Label9.invoke, with no checks of its own.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsImagePickerLabelReader : Function1<ResponseReader,
    FormTemplateToSyncFragment.Label9> {
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Label9 =
      FormTemplateToSyncFragment.Label9.invoke(reader)
}
