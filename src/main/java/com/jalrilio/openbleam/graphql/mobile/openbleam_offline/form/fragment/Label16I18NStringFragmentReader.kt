/*
 * Forwards the given ResponseReader to I18NStringFragment.invoke and returns its result, packaged
 * as a reusable singleton function object.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Label16I18NStringFragmentReader : Function1<ResponseReader, I18NStringFragment> {
  override operator fun invoke(reader: ResponseReader): I18NStringFragment =
      I18NStringFragment.invoke(reader)
}
