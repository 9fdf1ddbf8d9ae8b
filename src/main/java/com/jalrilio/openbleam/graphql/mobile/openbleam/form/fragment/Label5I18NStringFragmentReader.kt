/*
 * Wraps I18NStringFragment.invoke as a function object that builds an I18NStringFragment from a
 * ResponseReader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object Label5I18NStringFragmentReader : Function1<ResponseReader, I18NStringFragment> {
  override fun invoke(reader: ResponseReader): I18NStringFragment = I18NStringFragment.invoke(reader)
}
