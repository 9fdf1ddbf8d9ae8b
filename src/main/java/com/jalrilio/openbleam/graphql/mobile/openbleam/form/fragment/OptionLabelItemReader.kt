package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label4

/**
 * Each list element is read as a nested object and handed to OptionLabelFragmentReader.
 */
internal object OptionLabelItemReader : Function1<ResponseReader.ListItemReader, Label4> {
  override fun invoke(reader: ResponseReader.ListItemReader): Label4 = reader.readObject<Label4>(OptionLabelFragmentReader)
}
