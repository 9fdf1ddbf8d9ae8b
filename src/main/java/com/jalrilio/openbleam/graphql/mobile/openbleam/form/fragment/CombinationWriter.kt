/*
 * Writes each string of the list as a list item, in order. The safe call skips a null list, so
 * nothing is written.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter

object CombinationWriter : ((List<String>?, ResponseWriter.ListItemWriter) -> Unit) {
  override fun invoke(content: List<String>?, listItemWriter: ResponseWriter.ListItemWriter) {
    content?.forEach {
      listItemWriter.writeString(it)
    }
  }
}
