/*
 * Converts a Privilege selection of four non-null fields between Apollo response readers or
 * writers and an immutable Kotlin value. The companion invoke reads the fields in the order of
 * RESPONSE_FIELDS, and marshaller writes them back in that same order. Both rely on the array
 * indexes, so a reordered field must change all three places.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.type.CustomType
import java.net.URI

data class PrivilegeToSyncFragment(
  val __typename: String,
  val id: URI,
  val ordinal: Int,
  val name: String
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    // The array is typed as ResponseField, so the custom id field must be cast back to
    // CustomTypeField before it can be written.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    writer.writeInt(RESPONSE_FIELDS[2], ordinal)
    writer.writeString(RESPONSE_FIELDS[3], name)
  }

  companion object {
    private val RESPONSE_FIELDS = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
      ResponseField.forInt("ordinal", "ordinal", null, false, null),
      ResponseField.forString("name", "name", null, false, null)
    )

    operator fun invoke(reader: ResponseReader): PrivilegeToSyncFragment {
      // Each read uses !!, so a null in any of these non-null fields throws instead of building a
      // partial object.
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      // The id is converted by whatever adapter the client registers for CustomType.NXRN, and the
      // URI type argument must match what that adapter returns.
      val id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
      val ordinal = reader.readInt(RESPONSE_FIELDS[2])!!
      val name = reader.readString(RESPONSE_FIELDS[3])!!

      return PrivilegeToSyncFragment(
        __typename = __typename,
        id = id,
        ordinal = ordinal,
        name = name
      )
    }

    private const val FRAGMENT_DEFINITION: String = "fragment PrivilegeToSyncFragment on Privilege {\n" +
        "  __typename\n" +
        "  id\n" +
        "  ordinal\n" +
        "  name\n" +
        "}"
  }
}
