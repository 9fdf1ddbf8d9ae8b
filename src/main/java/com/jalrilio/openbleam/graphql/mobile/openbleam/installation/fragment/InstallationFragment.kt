/*
 * Converts the Installation GraphQL fragment between a response and a Kotlin value. The
 * companion's invoke reads __typename and id through the shared RESPONSE_FIELDS array, and
 * marshaller writes them back in the same slots. The id is the custom NXRN scalar, held as
 * java.net.URI.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.installation.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam.installation.type.CustomType
import java.net.URI

data class InstallationFragment(
  val __typename: String,
  val id: URI
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer: ResponseWriter ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // The cast is needed because writeCustom takes a CustomTypeField, and slot 1 is built with
    // forCustomType.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
  }

  companion object {
    /**
     * invoke and marshaller both index this array, so its order must hold: slot 0 is __typename
     * and slot 1 is id.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null)
    )

    /**
     * FRAGMENT_DEFINITION contains the fragment document needed by GraphQL service
     */
    private val FRAGMENT_DEFINITION: String = """
    fragment InstallationFragment on Installation {
      __typename
      id
    }
    """.trimIndent()

    /**
     * Both fields are declared non-nullable, so each !! throws a NullPointerException if the
     * response leaves either field null.
     */
    operator fun invoke(reader: ResponseReader): InstallationFragment = InstallationFragment(
      __typename = reader.readString(RESPONSE_FIELDS[0])!!,
      id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
    )
  }
}
