/*
 * Wraps FormTemplateFragment.Label14.invoke as a function object, so it can be passed wherever a
 * (ResponseReader) -> Label14 function is expected.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object AsStringEditableLabelReader : ((ResponseReader) -> FormTemplateFragment.Label14) {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.Label14 = FormTemplateFragment.Label14.invoke(reader)
}
