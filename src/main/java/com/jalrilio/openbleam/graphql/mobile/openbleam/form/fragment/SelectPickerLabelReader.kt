/*
 * Builds a FormTemplateFragment.Label3 by handing the current object's response reader directly to
 * the Label3 constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SelectPickerLabelReader : (ResponseReader) -> FormTemplateFragment.Label3 {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.Label3 =
      FormTemplateFragment.Label3(reader)
}
