/*
 * Delegates reading to I18NStringFragment.invoke, offered as a singleton Function1 value that can
 * be handed to reader calls.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Label3I18NStringFragmentReader : Function1<ResponseReader, I18NStringFragment> {
  override operator fun invoke(reader: ResponseReader): I18NStringFragment =
      I18NStringFragment.invoke(reader)
}
