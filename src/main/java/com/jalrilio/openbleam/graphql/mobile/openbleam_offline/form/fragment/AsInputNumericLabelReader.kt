/*
 * Builds a FormTemplateToSyncFragment.Label2 from a response object reader by delegating wholly to
 * Label2.invoke, adding no checks.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsInputNumericLabelReader : Function1<ResponseReader, FormTemplateToSyncFragment.Label2> {
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.Label2 =
      FormTemplateToSyncFragment.Label2.invoke(reader)
}
