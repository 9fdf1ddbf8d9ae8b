/*
 * Builds a FormTemplateFragment.Label1 by handing the current object's response reader directly to
 * the Label1 constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object InputTextLabelReader : (ResponseReader) -> FormTemplateFragment.Label1 {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.Label1 =
      FormTemplateFragment.Label1(reader)
}
