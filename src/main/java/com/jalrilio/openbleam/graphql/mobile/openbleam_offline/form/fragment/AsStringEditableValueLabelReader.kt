/*
 * Builds a Label12 straight from a response reader by delegating to Label12.invoke, with no list
 * item step in between.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsStringEditableValueLabelReader : Function1<ResponseReader,
    FormTemplateToSyncFragment.Label12> {
  override fun invoke(responseReader: ResponseReader):
      FormTemplateToSyncFragment.Label12 = FormTemplateToSyncFragment.Label12.invoke(responseReader)
}
