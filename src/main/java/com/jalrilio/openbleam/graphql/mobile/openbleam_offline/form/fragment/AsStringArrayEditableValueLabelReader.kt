/*
 * Builds a Label11 straight from a response reader by delegating to Label11.invoke, with no list
 * item step in between.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsStringArrayEditableValueLabelReader : Function1<ResponseReader,
    FormTemplateToSyncFragment.Label11> {
  override fun invoke(responseReader: ResponseReader):
      FormTemplateToSyncFragment.Label11 = FormTemplateToSyncFragment.Label11.invoke(responseReader)
}
