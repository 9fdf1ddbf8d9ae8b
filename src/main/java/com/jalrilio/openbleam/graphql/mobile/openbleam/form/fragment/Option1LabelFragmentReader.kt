package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label7

/**
 * Stateless singleton; parsing one object is delegated to Label7's own reader.
 */
internal object Option1LabelFragmentReader : Function1<ResponseReader, Label7> {
  override fun invoke(reader: ResponseReader): Label7 = Label7.invoke(reader)
}
