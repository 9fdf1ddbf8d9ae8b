/*
 * Writes a Label14 list one item at a time, in list order, each through its own marshaller. A null
 * list writes no items, and neither does an empty one.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

object AsStringEditableLabelsWriter : ((List<FormTemplateFragment.Label14>?, ResponseWriter.ListItemWriter) -> Unit) {
  override fun invoke(content: List<FormTemplateFragment.Label14>?, listItemWriter: ResponseWriter.ListItemWriter) {
    content?.forEach {
      listItemWriter.writeObject(it.marshaller())
    }
  }
}
