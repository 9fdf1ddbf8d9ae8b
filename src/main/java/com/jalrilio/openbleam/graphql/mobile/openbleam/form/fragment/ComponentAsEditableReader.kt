/*
 * Wraps FormTemplateFragment.AsEditable.invoke as a (ResponseReader) -> AsEditable function object
 * and returns that factory's result unchanged.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object ComponentAsEditableReader : ((ResponseReader) -> FormTemplateFragment.AsEditable) {
  override fun invoke(reader: ResponseReader): FormTemplateFragment.AsEditable = FormTemplateFragment.AsEditable.invoke(reader)
}
