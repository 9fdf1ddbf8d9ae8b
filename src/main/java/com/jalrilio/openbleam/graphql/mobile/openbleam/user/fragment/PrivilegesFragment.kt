/*
 * Maps a Privileges response object with two required strings, __typename and mask, to and from a
 * data class; invoke reads each field by RESPONSE_FIELDS index and marshaller writes them back by
 * the same index.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.user.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class PrivilegesFragment(
  val __typename: String,
  val mask: String
) {
  fun marshaller(): ResponseFieldMarshaller {
    return ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], mask)
    }
  }

  companion object {
    private val FRAGMENT_DEFINITION: String = """fragment PrivilegesFragment on Privileges {
  |  __typename
  |  mask
  |}
  """.trimMargin()

    /**
     * Both entries pass false for optional, so the fields are required.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("mask", "mask", null, false, null))

    operator fun invoke(reader: ResponseReader): PrivilegesFragment {
      // The !! throws NullPointerException when a field comes back null.
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val mask = reader.readString(RESPONSE_FIELDS[1])!!
      return PrivilegesFragment(
          __typename = __typename,
          mask = mask
      )
    }
  }
}
