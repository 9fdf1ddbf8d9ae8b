/*
 * Builds a FormTemplateToSyncFragment.Label1 from a response object reader by delegating wholly to
 * Label1.invoke, adding no checks.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsInputTextLabelReader : Function1<ResponseReader, FormTemplateToSyncFragment.Label1> {
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Label1 =
      FormTemplateToSyncFragment.Label1.invoke(reader)
}
