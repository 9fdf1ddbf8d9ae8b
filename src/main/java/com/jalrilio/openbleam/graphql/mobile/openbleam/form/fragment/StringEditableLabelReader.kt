/*
 * Builds a FormTemplateFragment.Label14 by handing the current object's response reader directly
 * to the Label14 constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object StringEditableLabelReader : (ResponseReader) -> FormTemplateFragment.Label14 {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.Label14 =
      FormTemplateFragment.Label14(reader)
}
