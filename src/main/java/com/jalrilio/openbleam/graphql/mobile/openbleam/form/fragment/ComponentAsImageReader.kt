/*
 * Wraps FormTemplateFragment.AsImage.invoke as a function object and returns whatever that factory
 * builds from the reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object ComponentAsImageReader : ((ResponseReader) -> FormTemplateFragment.AsImage) {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.AsImage = FormTemplateFragment.AsImage.invoke(reader)
}
