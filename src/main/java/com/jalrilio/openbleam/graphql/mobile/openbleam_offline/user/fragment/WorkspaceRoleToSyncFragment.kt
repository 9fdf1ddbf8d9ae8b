/*
 * Holds a WorkspaceRole's typename, its weight and an optional embedded RoleToSyncFragment, and
 * converts between that model and an Apollo response. The companion invoke reads __typename and
 * weight by their positions in RESPONSE_FIELDS, then lets Fragments read the nested role fragment
 * from the same reader. The marshaller writes the same values back in that same order.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class WorkspaceRoleToSyncFragment(
  val __typename: String,
  val weight: Int,
  val fragments: Fragments
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeInt(RESPONSE_FIELDS[1], weight)
    // Fragment fields go into the same writer rather than into a nested object, which mirrors how
    // they are read.
    fragments.marshaller().marshal(writer)
  }

  data class Fragments(
    val roleToSyncFragment: RoleToSyncFragment?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeFragment(roleToSyncFragment?.marshaller())
    }

    companion object {
      /**
       * The type condition limits this fragment to the WorkspaceRole and OrganizationRole
       * typenames.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forFragment("__typename", "__typename", listOf(
          ResponseField.Condition.typeCondition(arrayOf("WorkspaceRole", "OrganizationRole")))
        )
      )

      operator fun invoke(reader: ResponseReader): Fragments {
        val roleToSyncFragment = reader.readFragment(RESPONSE_FIELDS[0]) { reader ->
          RoleToSyncFragment.invoke(reader)
        }

        return Fragments(roleToSyncFragment)
      }
    }
  }

  companion object {
    private const val FRAGMENT_DEFINITION: String = "fragment WorkspaceRoleToSyncFragment on WorkspaceRole {\n" +
        "  __typename\n" +
        "  ... RoleToSyncFragment\n" +
        "  weight\n" +
        "}"

    private val RESPONSE_FIELDS = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forInt("weight", "weight", null, false, null),
      ResponseField.forString("__typename", "__typename", null, false, null)
    )

    operator fun invoke(reader: ResponseReader): WorkspaceRoleToSyncFragment {
      // The non-null assertions throw if either required field is absent from the response.
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      val weight = reader.readInt(RESPONSE_FIELDS[1])!!
      val fragments = Fragments.invoke(reader)

      return WorkspaceRoleToSyncFragment(__typename, weight, fragments)
    }
  }
}
