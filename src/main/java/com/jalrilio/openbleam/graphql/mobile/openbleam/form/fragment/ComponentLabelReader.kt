/*
 * Wraps FormTemplateFragment.Label18.invoke as a function object and returns whatever that factory
 * builds from the reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object ComponentLabelReader : ((ResponseReader) -> FormTemplateFragment.Label18) {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.Label18 = FormTemplateFragment.Label18.invoke(reader)
}
