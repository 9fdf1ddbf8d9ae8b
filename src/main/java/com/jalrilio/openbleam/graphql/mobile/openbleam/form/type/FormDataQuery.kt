/*
 * Builds the form data query input with optional paging, filtering and sorting; every field
 * defaults to absent, so FormDataQuery() writes no fields.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

data class FormDataQuery(
    val page: Input<Pagination> = Input.absent(),
    val filter: Input<FormDataFilter> = Input.absent(),
    val sort: Input<List<FormDataSort>> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (page.defined) {
      // Nested inputs are written through their own marshallers; a defined null is written as
      // null.
      writer.writeObject("page", page.value?.marshaller())
    }
    if (filter.defined) {
      writer.writeObject("filter", filter.value?.marshaller())
    }
    if (sort.defined) {
      // Each sort entry becomes one list item, in order.
      writer.writeList("sort", sort.value?.let { it ->
        InputFieldWriter.ListWriter { listItemWriter ->
          it.forEach { listItemWriter.writeObject(it.marshaller()) }
        }
      })
    }
  }
}
