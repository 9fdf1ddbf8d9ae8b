/*
 * Builds a FormTemplateFragment.Label9 by handing the current object's response reader directly to
 * the Label9 constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SignatureLabelReader : (ResponseReader) -> FormTemplateFragment.Label9 {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.Label9 =
      FormTemplateFragment.Label9(reader)
}
