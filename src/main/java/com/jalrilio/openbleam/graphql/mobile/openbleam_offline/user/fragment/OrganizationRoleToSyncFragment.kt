/*
 * Converts an OrganizationRole selection between Apollo response readers or writers and an
 * immutable Kotlin value. The companion invoke reads __typename first and then passes the same
 * reader to Fragments, which hands it on to RoleToSyncFragment. The two marshallers write in the
 * same order. Each companion's RESPONSE_FIELDS array is shared by its reader and its marshaller,
 * which both use it by index.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class OrganizationRoleToSyncFragment(
  val __typename: String,
  val fragments: Fragments
) {
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    fragments.marshaller().marshal(writer)
  }

  companion object {
    private val RESPONSE_FIELDS = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("__typename", "__typename", null, false, null)
    )

    operator fun invoke(reader: ResponseReader): OrganizationRoleToSyncFragment {
      // The field is declared non-null, so !! throws a NullPointerException when the response
      // lacks __typename.
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!

      // The same reader is passed on, so the spread fragment's fields come from this same response
      // object.
      val fragments = Fragments.invoke(reader)

      return OrganizationRoleToSyncFragment(
        __typename = __typename,
        fragments = fragments
      )
    }

    private const val FRAGMENT_DEFINITION: String = "fragment OrganizationRoleToSyncFragment on OrganizationRole {\n" +
        "  __typename\n" +
        "  ... RoleToSyncFragment\n" +
        "}"
  }

  data class Fragments(
    val roleToSyncFragment: RoleToSyncFragment?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeFragment(roleToSyncFragment?.marshaller())
    }

    companion object {
      /**
       * The type condition names WorkspaceRole and OrganizationRole. The nested fragment is read
       * only when the object's __typename is one of these; otherwise roleToSyncFragment comes back
       * null.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forFragment("__typename", "__typename", listOf(
          ResponseField.Condition.typeCondition(arrayOf("WorkspaceRole", "OrganizationRole"))
        ))
      )

      operator fun invoke(reader: ResponseReader): Fragments {
        val roleToSyncFragment = reader.readFragment<RoleToSyncFragment>(RESPONSE_FIELDS[0]) { reader ->
          RoleToSyncFragment.invoke(reader)
        }

        return Fragments(
          roleToSyncFragment = roleToSyncFragment
        )
      }
    }
  }
}
