/*
 * Builds a Label3 straight from a response reader by delegating to Label3.invoke, with no list
 * item wrapper around it.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsSelectPickerLabelReader : Function1<ResponseReader, FormTemplateToSyncFragment.Label3> {
  override fun invoke(responseReader: ResponseReader):
      FormTemplateToSyncFragment.Label3 = FormTemplateToSyncFragment.Label3.invoke(responseReader)
}
