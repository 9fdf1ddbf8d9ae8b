/*
 * Builds a FormTemplateFragment.Label13 by handing the current object's response reader directly
 * to the Label13 constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object StringArrayLabelReader : (ResponseReader) -> FormTemplateFragment.Label13 {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.Label13 =
      FormTemplateFragment.Label13(reader)
}
