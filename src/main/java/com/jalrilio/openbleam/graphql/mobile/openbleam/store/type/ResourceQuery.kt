/*
 * Builds the top-level resource query input from four optional parts: a page, a within string, a
 * filter and a list of sorts. Its marshaller writes only the parts whose Input is defined. Nested
 * parts are written by their own marshallers, with Pagination and ResourceFilter as objects and
 * each ResourceSort as a list element. A query with every part absent therefore writes no fields.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Resource query input
 *
 */
class ResourceQuery(
  val page: Input<Pagination> = Input.absent(),
  val within: Input<String> = Input.absent(),
  val filter: Input<ResourceFilter> = Input.absent(),
  val sort: Input<List<ResourceSort>> = Input.absent()
) : InputType {

  override fun marshaller(): InputFieldMarshaller {
    return InputFieldMarshaller { writer ->
      if (page.defined) {
        // The safe call means a defined Input holding null writes page as null rather than
        // skipping it; filter below behaves the same way.
        writer.writeObject("page", page.value?.marshaller())
      }
      if (within.defined) {
        writer.writeString("within", within.value)
      }
      if (filter.defined) {
        writer.writeObject("filter", filter.value?.marshaller())
      }
      if (sort.defined) {
        val sortValue = sort.value
        // A defined list is written element by element in list order, each ResourceSort through
        // its own marshaller; an empty list writes an empty list.
        writer.writeList("sort", if (sortValue != null) {
          InputFieldWriter.ListWriter { listItemWriter ->
            sortValue.forEach { value ->
              listItemWriter.writeObject(value.marshaller())
            }
          }
        } else {
          // A defined sort holding null is sent as an explicit null list, unlike an absent sort,
          // which is left out.
          null
        })
      }
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ResourceQuery) return false
    return this.page == other.page &&
      this.within == other.within &&
      this.filter == other.filter &&
      this.sort == other.sort
  }

  override fun hashCode(): Int {
    // Folds the four fields as ((hash(page) * 31 + hash(within)) * 31 + hash(filter)) * 31 +
    // hash(sort).
    var result = page.hashCode()
    result = 31 * result + within.hashCode()
    result = 31 * result + filter.hashCode()
    result = 31 * result + sort.hashCode()
    return result
  }

  override fun toString(): String {
    return "ResourceQuery(page=$page, within=$within, filter=$filter, sort=$sort)" 
  }
}
