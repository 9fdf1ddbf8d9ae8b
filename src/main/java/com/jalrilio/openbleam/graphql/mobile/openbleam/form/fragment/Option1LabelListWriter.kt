package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label7

internal object Option1LabelListWriter : Function2<List<Label7>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<Label7>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items at all, the same result as an empty list.
    list?.forEach { listItemValue -> 
      listItemWriter.writeObject(listItemValue.marshaller())
    }
  }
}
