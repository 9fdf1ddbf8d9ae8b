package com.jalrilio.openbleam.graphql.mobile.openbleam.form.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * A set of arguments that you can use for pagination
 */
data class Pagination (
  /**
   * The index of the first item of the list to retrieve
   */
  val start: Input<Int> = Input.absent(),
  /**
   * The number of items to retrieve
   */
  val count: Input<Int> = Input.absent()
) : InputType {
  /**
   * Absent fields are omitted and a defined null is written as null. start and count are not
   * range-checked here.
   */
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (start.defined) {
      writer.writeInt("start", start.value)
    }
    if (count.defined) {
      writer.writeInt("count", count.value)
    }
  }
}
