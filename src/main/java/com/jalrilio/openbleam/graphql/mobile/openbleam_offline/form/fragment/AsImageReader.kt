/*
 * Exposes the AsImage parser as a Function1 object, so a ResponseReader can be passed to code
 * expecting a plain function.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object AsImageReader : Function1<ResponseReader, FormTemplateToSyncFragment.AsImage> {
  override fun invoke(reader: ResponseReader): FormTemplateToSyncFragment.AsImage =
      FormTemplateToSyncFragment.AsImage.invoke(reader)
}
