/*
 * Adapts Label5.invoke to the (ResponseReader) -> Label5 function type so it can be passed to
 * readObject.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label5

internal object Label5Reader : (ResponseReader) -> Label5 {
  override fun invoke(reader: ResponseReader): Label5 = Label5.invoke(reader)
}
