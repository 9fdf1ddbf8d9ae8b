package com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment

import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment.Label4

internal object OptionLabelListWriter : Function2<List<Label4>?, ResponseWriter.ListItemWriter, Unit> {
  override fun invoke(list: List<Label4>?, listItemWriter: ResponseWriter.ListItemWriter) {
    // A null list writes no items at all, the same result as an empty list.
    list?.forEach { listItemValue -> 
      listItemWriter.writeObject(listItemValue.marshaller())
    }
  }
}
