package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label4

/**
 * Stateless singleton; parsing one object is delegated to Label4's own reader.
 */
internal object OptionLabelFragmentReader : Function1<ResponseReader, Label4> {
  override fun invoke(reader: ResponseReader): Label4 = Label4.invoke(reader)
}
