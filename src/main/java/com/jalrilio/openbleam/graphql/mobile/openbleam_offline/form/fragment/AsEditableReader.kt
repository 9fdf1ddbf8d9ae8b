/*
 * Exposes the AsEditable parser as a Function1 object, so a ResponseReader can be passed to code
 * expecting a plain function.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsEditableReader :
    Function1<ResponseReader, FormTemplateToSyncFragment.AsEditable> {
  /**
   * Delegates to AsEditable.invoke, so all field parsing happens there.
   */
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.AsEditable =
      FormTemplateToSyncFragment.AsEditable.invoke(reader)
}
