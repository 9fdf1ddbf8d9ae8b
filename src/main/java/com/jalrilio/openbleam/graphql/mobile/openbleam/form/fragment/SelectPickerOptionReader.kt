/*
 * Builds a FormTemplateFragment.Option by handing the current object's response reader directly to
 * the Option constructor.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

internal object SelectPickerOptionReader : (ResponseReader) -> FormTemplateFragment.Option {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.Option =
      FormTemplateFragment.Option(reader)
}
