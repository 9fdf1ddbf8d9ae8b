/*
 * Adapts Label15.invoke to the (ResponseReader) -> Label15 function type so it can be passed to
 * readObject.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label15

internal object Label15Reader : (ResponseReader) -> Label15 {
  override fun invoke(reader: ResponseReader): Label15 = Label15.invoke(reader)
}
