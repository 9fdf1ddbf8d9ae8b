/*
 * Wraps FormTemplateFragment.Component.invoke as a function object, so
 * FormTemplateComponentsItemReader can reuse it for each list element.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object FormTemplateComponentReader : ((ResponseReader) -> FormTemplateFragment.Component) {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.Component = FormTemplateFragment.Component.invoke(reader)
}
