/*
 * Reads one list element as a nested object and builds a FormTemplateFragment.Title through
 * FormTemplateTitleReader. The declared result may be null.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object FormTemplateTitleItemReader : ((ResponseReader.ListItemReader) -> FormTemplateFragment.Title?) {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Title? = reader.readObject {
    FormTemplateTitleReader(it)
  }
}
