/*
 * Adapts Label8.invoke to the (ResponseReader) -> Label8 function type so it can be passed to
 * readObject.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label8

internal object Label8Reader : (ResponseReader) -> Label8 {
  override fun invoke(reader: ResponseReader): Label8 = Label8.invoke(reader)
}
