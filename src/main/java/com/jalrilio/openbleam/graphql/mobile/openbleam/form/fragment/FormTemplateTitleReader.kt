/*
 * Wraps FormTemplateFragment.Title.invoke as a function object and returns whatever that factory
 * builds from the reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object FormTemplateTitleReader : ((ResponseReader) -> FormTemplateFragment.Title) {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.Title = FormTemplateFragment.Title.invoke(reader)
}
