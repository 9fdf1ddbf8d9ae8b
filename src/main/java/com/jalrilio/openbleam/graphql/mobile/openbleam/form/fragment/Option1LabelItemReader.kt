package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label7

/**
 * Each list element is read as a nested object and handed to Option1LabelFragmentReader.
 */
internal object Option1LabelItemReader : Function1<ResponseReader.ListItemReader, Label7> {
  override fun invoke(reader: ResponseReader.ListItemReader): Label7 = reader.readObject<Label7>(Option1LabelFragmentReader)
}
