/*
 * Wraps I18NStringFragment.invoke as a function object and returns whatever that factory builds
 * from the given reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object Label1FragmentsI18NStringFragmentReader : ((ResponseReader) -> I18NStringFragment) {
  override fun invoke(reader: ResponseReader): I18NStringFragment = I18NStringFragment.invoke(reader)
}
