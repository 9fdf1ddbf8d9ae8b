/*
 * Parses a response object into an I18NStringFragment by delegating to the fragment's own invoke.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Label1I18NStringFragmentReader : Function1<ResponseReader, I18NStringFragment> {
  override fun invoke(reader: ResponseReader): I18NStringFragment =
      I18NStringFragment.invoke(reader)
}
