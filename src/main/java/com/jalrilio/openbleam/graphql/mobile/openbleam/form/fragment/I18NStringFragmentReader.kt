/*
 * Wraps the fragment's companion reader in a function object so it can be passed where a reader
 * function is expected.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object I18NStringFragmentReader : Function1<ResponseReader, I18NStringFragment> {
  override fun invoke(reader: ResponseReader): I18NStringFragment {
      return I18NStringFragment.invoke(reader)
  }
}
