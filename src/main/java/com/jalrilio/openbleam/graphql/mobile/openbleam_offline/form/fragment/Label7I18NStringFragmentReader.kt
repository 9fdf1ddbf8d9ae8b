/*
 * Exposes I18NStringFragment.invoke as a singleton Function1, so this parsing step can be passed
 * as a function value.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Label7I18NStringFragmentReader : Function1<ResponseReader, I18NStringFragment> {
  override operator fun invoke(reader: ResponseReader): I18NStringFragment =
      I18NStringFragment.invoke(reader)
}
