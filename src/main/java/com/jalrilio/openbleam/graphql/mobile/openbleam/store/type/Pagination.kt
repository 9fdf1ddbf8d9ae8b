/*
 * Describes a page window as a GraphQL input object with an optional start and count. Each field
 * is written only when its Input is defined, so an instance built with the defaults serialises
 * with no fields at all. ResourceQuery embeds it as its page field.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Pagination input
 *
 */
class Pagination(
  val start: Input<Int> = Input.absent(),
  val count: Input<Int> = Input.absent()
) : InputType {

  override fun marshaller(): InputFieldMarshaller {
    return InputFieldMarshaller { writer ->
      if (start.defined) {
        writer.writeInt("start", start.value)
      }
      if (count.defined) {
        writer.writeInt("count", count.value)
      }
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Pagination) return false
    return this.start == other.start &&
      this.count == other.count
  }

  override fun hashCode(): Int {
    // Combines start and count as 31 * hash(start) + hash(count), so swapping the two values
    // usually changes the hash.
    var result = start.hashCode()
    result = 31 * result + count.hashCode()
    return result
  }

  override fun toString(): String {
    return "Pagination(start=$start, count=$count)" 
  }
}
