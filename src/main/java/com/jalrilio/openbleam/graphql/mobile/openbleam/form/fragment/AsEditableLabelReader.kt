/*
 * Wraps Label17.invoke as a Function1 that builds one non-null Label17 from a response reader.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import kotlin.jvm.functions.Function1

internal object AsEditableLabelReader : Function1<ResponseReader, FormTemplateFragment.Label17> {
  override fun invoke(reader: ResponseReader) = FormTemplateFragment.Label17.invoke(reader)
}
