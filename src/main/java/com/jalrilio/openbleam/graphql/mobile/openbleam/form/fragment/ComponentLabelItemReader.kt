/*
 * Reads one list element as a nested object and builds a FormTemplateFragment.Label18 through
 * ComponentLabelReader. The declared result may be null.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object ComponentLabelItemReader : ((ResponseReader.ListItemReader) -> FormTemplateFragment.Label18?) {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label18? = reader.readObject {
    ComponentLabelReader(it)
  }
}
