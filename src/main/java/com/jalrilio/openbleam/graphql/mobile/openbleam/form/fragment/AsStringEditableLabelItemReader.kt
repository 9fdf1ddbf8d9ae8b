/*
 * Reads one list element as a nested object and builds a FormTemplateFragment.Label14 through
 * AsStringEditableLabelReader. The declared result may be null.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object AsStringEditableLabelItemReader : ((ResponseReader.ListItemReader) -> FormTemplateFragment.Label14?) {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Label14? = reader.readObject {
    AsStringEditableLabelReader(it)
  }
}
