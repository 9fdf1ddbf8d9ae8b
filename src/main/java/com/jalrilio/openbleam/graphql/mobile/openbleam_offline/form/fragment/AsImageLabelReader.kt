/*
 * Builds a FormTemplateToSyncFragment.Label from a response object reader by delegating wholly to
 * Label.invoke, adding no checks of its own.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsImageLabelReader : Function1<ResponseReader, FormTemplateToSyncFragment.Label> {
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Label =
      FormTemplateToSyncFragment.Label.invoke(reader)
}
