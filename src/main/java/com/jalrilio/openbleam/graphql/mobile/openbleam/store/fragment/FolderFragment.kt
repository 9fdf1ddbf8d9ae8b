/*
 * Holds the three string fields of a GraphQL Folder fragment and converts them to and from
 * Apollo's response format. The companion's invoke builds an instance from a ResponseReader, and
 * marshaller writes an instance back through a ResponseWriter. Both go through the shared
 * RESPONSE_FIELDS array by index, so index 0, 1 and 2 must keep meaning __typename, name and
 * basename in both directions.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * Fragment selecting the type name, name and basename of a Folder
 */
data class FolderFragment(
  val __typename: String,
  val name: String,
  val basename: String
) {
  fun marshaller(): ResponseFieldMarshaller {
    // Writes the fields in the same order and at the same indices that invoke reads them, so a
    // marshalled fragment can be read back unchanged.
    return ResponseFieldMarshaller { writer: ResponseWriter ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
      writer.writeString(RESPONSE_FIELDS[2], basename)
    }
  }

  companion object {
    /**
     * Each field is declared with a response name equal to its schema field name, no arguments or
     * conditions, and false for optional, so all three are treated as required.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("name", "name", null, false, null),
      ResponseField.forString("basename", "basename", null, false, null)
    )

    /**
     * The GraphQL text of this fragment; it selects the same three fields that RESPONSE_FIELDS
     * describes.
     */
    private val FRAGMENT_DEFINITION: String = "fragment FolderFragment on Folder {\n  __typename\n  name\n  basename\n}"
    operator fun invoke(reader: ResponseReader): FolderFragment {
      // The !! means a missing or null field throws NullPointerException here instead of producing
      // a fragment with a null property.
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val name = reader.readString(RESPONSE_FIELDS[1])!!
      val basename = reader.readString(RESPONSE_FIELDS[2])!!
      return FolderFragment(__typename, name, basename)
    }
  }
}
