/*
 * Hands parsing to I18NStringFragment.invoke, wrapped as a singleton Function1 that any
 * ResponseReader-based parser slot can accept.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Label14I18NStringFragmentReader : Function1<ResponseReader, I18NStringFragment> {
  override operator fun invoke(reader: ResponseReader): I18NStringFragment =
      I18NStringFragment.invoke(reader)
}
