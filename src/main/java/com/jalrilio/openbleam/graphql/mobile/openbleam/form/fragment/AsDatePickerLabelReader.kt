/*
 * Wraps Label10.invoke as a Function1 that builds one non-null Label10 from a response reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsDatePickerLabelReader : Function1<ResponseReader, FormTemplateFragment.Label10> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.Label10.invoke(reader)
}
