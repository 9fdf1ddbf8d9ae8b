/*
 * Reads one list element as a nested object and passes its reader to FormTemplateComponentReader
 * to build a Component. The declared result may be null.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseReader

object FormTemplateComponentsItemReader : ((ResponseReader.ListItemReader) -> FormTemplateFragment.Component?) {
  override fun invoke(reader: ResponseReader.ListItemReader): FormTemplateFragment.Component? = reader.readObject {
    FormTemplateComponentReader(it)
  }
}
