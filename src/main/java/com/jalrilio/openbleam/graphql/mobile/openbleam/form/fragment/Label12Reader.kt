/*
 * Adapts Label12.invoke to the (ResponseReader) -> Label12 function type so it can be passed to
 * readObject.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label12

internal object Label12Reader : (ResponseReader) -> Label12 {
  override fun invoke(reader: ResponseReader): Label12 = Label12.invoke(reader)
}
