/*
 * Converts one GraphQL user record, as selected by the fragment text in the companion, between
 * Apollo's ResponseReader and ResponseWriter and an immutable Kotlin data class tree. Reading
 * starts at the companion's invoke, which walks RESPONSE_FIELDS by index and passes each nested
 * object or list item to a nested class's invoke. For workspace and role entries, that class hands
 * the same reader on to WorkspaceToSyncFragment, WorkspaceRoleToSyncFragment or
 * OrganizationRoleToSyncFragment. Writing mirrors this: each marshaller() emits the same fields at
 * the same indexes and calls the nested marshallers. Every class indexes its own private
 * RESPONSE_FIELDS, and required values are forced with !!, so a missing one makes the whole read
 * throw.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.type.VerificationStatus
import java.net.URI

/**
 * Nullable properties match table entries whose optional flag is true; every other property is
 * forced non-null while reading, so a reader either yields a complete object or throws. Timestamps
 * stay as String even though their fields are declared with CustomType.DATETIME.
 */
data class UserToSyncFragment(
  val __typename: String,
  val id: URI,
  val externalId: String?,
  val firstName: String?,
  val lastName: String?,
  val email: String,
  val phone: String?,
  val country: String?,
  val preferences: Preferences,
  val organization: Organization,
  val workspaceRoles: List<WorkspaceRole>,
  val roles: List<Role1>,
  val disabled: Boolean,
  val verified: Boolean,
  val emailVerificationStatus: VerificationStatus,
  val bleam: Bleam,
  val labels: List<String>,
  val additionalProperties: AdditionalProperties,
  val createdBy: CreatedBy,
  val creationDate: String,
  val lastUpdatedBy: LastUpdatedBy,
  val lastUpdateDate: String,
  val lastPasswordChangedBy: LastPasswordChangedBy?,
  val lastPasswordChangeDate: String?,
  val lastVerificationEmailSentDate: String?,
  val lastEmailVerificationDate: String?
) {
  /**
   * Builds a marshaller whose writes run only when its marshal is called with a ResponseWriter,
   * writing each property at the index it is read from. Each cast to ResponseField.CustomTypeField
   * relies on that index having been built with forCustomType, so reordering RESPONSE_FIELDS
   * without updating these indexes throws ClassCastException or writes a value under another
   * field's name.
   */
  fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], __typename)
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    writer.writeString(RESPONSE_FIELDS[2], externalId)
    writer.writeString(RESPONSE_FIELDS[3], firstName)
    writer.writeString(RESPONSE_FIELDS[4], lastName)
    // email and country are plain Strings here, but their fields are custom scalars
    // (CustomType.EMAIL, CustomType.COUNTRY), so they go through writeCustom with the cast, unlike
    // phone at index 6, which is a forString field.
    writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, email)
    writer.writeString(RESPONSE_FIELDS[6], phone)
    writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, country)
    // Inside Preferences, index 1 means language and not id, because each nested marshaller
    // indexes its own class's table.
    writer.writeObject(RESPONSE_FIELDS[8], preferences.marshaller())
    writer.writeObject(RESPONSE_FIELDS[9], organization.marshaller())
    // value?.forEach tolerates a null list, though the property itself is non-null; an empty list
    // just produces no item writes. Each WorkspaceRole recursively writes its workspace and its
    // nested roles.
    writer.writeList(RESPONSE_FIELDS[10], workspaceRoles) { value, listItemWriter ->
      value?.forEach { listItem -> listItemWriter.writeObject(listItem.marshaller()) }
    }
    // These are Role1 items carrying OrganizationRoleToSyncFragment, not the Role items nested
    // inside each WorkspaceRole.
    writer.writeList(RESPONSE_FIELDS[11], roles) { value, listItemWriter ->
      value?.forEach { listItem -> listItemWriter.writeObject(listItem.marshaller()) }
    }
    writer.writeBoolean(RESPONSE_FIELDS[12], disabled)
    writer.writeBoolean(RESPONSE_FIELDS[13], verified)
    // Index 14 is an enum field, so the enum goes out as its rawValue string; invoke turns that
    // string back through VerificationStatus.safeValueOf.
    writer.writeString(RESPONSE_FIELDS[14], emailVerificationStatus.rawValue)
    writer.writeObject(RESPONSE_FIELDS[15], bleam.marshaller())
    writer.writeList(RESPONSE_FIELDS[16], labels) { value, listItemWriter ->
      value?.forEach { listItem -> listItemWriter.writeString(listItem) }
    }
    writer.writeObject(RESPONSE_FIELDS[17], additionalProperties.marshaller())
    writer.writeObject(RESPONSE_FIELDS[18], createdBy.marshaller())
    writer.writeCustom(RESPONSE_FIELDS[19] as ResponseField.CustomTypeField, creationDate)
    writer.writeObject(RESPONSE_FIELDS[20], lastUpdatedBy.marshaller())
    writer.writeCustom(RESPONSE_FIELDS[21] as ResponseField.CustomTypeField, lastUpdateDate)
    // lastPasswordChangedBy is the only nullable nested object; the safe call passes a null
    // marshaller when it is absent, matching the true optional flag at index 22.
    writer.writeObject(RESPONSE_FIELDS[22], lastPasswordChangedBy?.marshaller())
    writer.writeCustom(RESPONSE_FIELDS[23] as ResponseField.CustomTypeField, lastPasswordChangeDate)
    writer.writeCustom(RESPONSE_FIELDS[24] as ResponseField.CustomTypeField, lastVerificationEmailSentDate)
    writer.writeCustom(RESPONSE_FIELDS[25] as ResponseField.CustomTypeField, lastEmailVerificationDate)
  }

  /**
   * language is optional and travels as a CustomType.LANGUAGE scalar held as a String.
   */
  data class Preferences(
    val __typename: String,
    val language: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, language)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("language", "language", null, true,
            CustomType.LANGUAGE, null)
      )

      /**
       * __typename is required, but language is read without !!, so an absent language gives a
       * Preferences whose language is null.
       */
      operator fun invoke(reader: ResponseReader): Preferences = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val language = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        Preferences(
          __typename = __typename,
          language = language
        )
      }
    }
  }

  /**
   * Both fields are required: invoke applies !! to __typename and to the URI read for the NXRN id,
   * so a null in either aborts the whole UserToSyncFragment read.
   */
  data class Organization(
    val __typename: String,
    val id: URI
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): Organization = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val id = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        Organization(
          __typename = __typename,
          id = id
        )
      }
    }
  }

  /**
   * Apart from __typename, a workspace's content comes entirely from WorkspaceToSyncFragment,
   * which is held in Fragments.
   */
  data class Workspace(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The fragment marshaller runs on this same writer rather than through writeObject, so its
      // fields land flat beside __typename, mirroring the spread of WorkspaceToSyncFragment in the
      // fragment text.
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val workspaceToSyncFragment: WorkspaceToSyncFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(workspaceToSyncFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Reads the spread through the forFragment entry keyed on __typename;
         * WorkspaceToSyncFragment(reader) builds from the same reader, and !! turns a null
         * fragment result into a failed read.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          val workspaceToSyncFragment = reader.readFragment<WorkspaceToSyncFragment>(RESPONSE_FIELDS[0]) { reader ->
            WorkspaceToSyncFragment(reader)
          }!!
          return Fragments(workspaceToSyncFragment)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * The same reader goes to Fragments.invoke after __typename, so the fragment's fields are
       * read from the workspace object itself, not from a child object.
       */
      operator fun invoke(reader: ResponseReader): Workspace = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        Workspace(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  /**
   * Same layout as Workspace, but it spreads WorkspaceRoleToSyncFragment; it is used for the roles
   * list inside each WorkspaceRole.
   */
  data class Role(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val workspaceRoleToSyncFragment: WorkspaceRoleToSyncFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(workspaceRoleToSyncFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val workspaceRoleToSyncFragment = reader.readFragment<WorkspaceRoleToSyncFragment>(RESPONSE_FIELDS[0]) { reader ->
            WorkspaceRoleToSyncFragment(reader)
          }!!
          return Fragments(workspaceRoleToSyncFragment)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Role = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        Role(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  /**
   * Pairs one workspace with the roles in it; the roles list may be empty but not null, and no
   * element may be null.
   */
  data class WorkspaceRole(
    val __typename: String,
    val workspace: Workspace,
    val roles: List<Role>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], workspace.marshaller())
      writer.writeList(RESPONSE_FIELDS[2], roles) { value, listItemWriter ->
        value?.forEach { listItem -> listItemWriter.writeObject(listItem.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("workspace", "workspace", null, false, null),
        ResponseField.forList("roles", "roles", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): WorkspaceRole = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val workspace = readObject<Workspace>(RESPONSE_FIELDS[1]) { reader ->
          Workspace(reader)
        }!!
        // The item lambda runs once per element, and a null element comes back as null; map { it!!
        // } then throws, so a roles array of [{...}, null] fails on its second item instead of
        // dropping it.
        val roles = readList<Role>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<Role> { reader ->
            Role(reader)
          }
        }!!.map { it!! }
        WorkspaceRole(
          __typename = __typename,
          workspace = workspace,
          roles = roles
        )
      }
    }
  }

  /**
   * Laid out like Role, but it spreads OrganizationRoleToSyncFragment, so its Fragments property
   * has a different type and the two cannot share a class.
   */
  data class Role1(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(
      val organizationRoleToSyncFragment: OrganizationRoleToSyncFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(organizationRoleToSyncFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          val organizationRoleToSyncFragment = reader.readFragment<OrganizationRoleToSyncFragment>(RESPONSE_FIELDS[0]) { reader ->
            OrganizationRoleToSyncFragment(reader)
          }!!
          return Fragments(organizationRoleToSyncFragment)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Role1 = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        Role1(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  /**
   * ubcode is an optional CustomType.UBCODE scalar held as a String; it is read without !! and
   * written back as is, while __typename stays required.
   */
  data class Bleam(
    val __typename: String,
    val ubcode: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, ubcode)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("ubcode", "ubcode", null, true,
            CustomType.UBCODE, null)
      )

      operator fun invoke(reader: ResponseReader): Bleam = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val ubcode = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        Bleam(
          __typename = __typename,
          ubcode = ubcode
        )
      }
    }
  }

  /**
   * One entry of additionalProperties.edges; unlike the createdBy-style references, its nodeId is
   * required, so an edge without one fails the read.
   */
  data class Edge(
    val __typename: String,
    val nodeId: URI
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("nodeId", "nodeId", null, false,
            CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): Edge = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val nodeId = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        Edge(
          __typename = __typename,
          nodeId = nodeId
        )
      }
    }
  }

  /**
   * Holds a required edges list; as with the other lists, an empty array is accepted, but a null
   * element throws at map { it!! }.
   */
  data class AdditionalProperties(
    val __typename: String,
    val edges: List<Edge>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeList(RESPONSE_FIELDS[1], edges) { value, listItemWriter ->
        value?.forEach { listItem -> listItemWriter.writeObject(listItem.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("edges", "edges", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): AdditionalProperties = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val edges = readList<Edge>(RESPONSE_FIELDS[1]) { reader ->
          reader.readObject<Edge> { reader ->
            Edge(reader)
          }
        }!!.map { it!! }
        AdditionalProperties(
          __typename = __typename,
          edges = edges
        )
      }
    }
  }

  /**
   * The createdBy object is required on the parent, but its nodeId is optional, so a CreatedBy
   * with a null nodeId is valid.
   */
  data class CreatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("nodeId", "nodeId", null, true,
            CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): CreatedBy = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val nodeId = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        CreatedBy(
          __typename = __typename,
          nodeId = nodeId
        )
      }
    }
  }

  /**
   * Same layout and null rules as CreatedBy, used for the lastUpdatedBy field.
   */
  data class LastUpdatedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("nodeId", "nodeId", null, true,
            CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): LastUpdatedBy = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val nodeId = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        LastUpdatedBy(
          __typename = __typename,
          nodeId = nodeId
        )
      }
    }
  }

  /**
   * Same layout as CreatedBy, but the parent property is itself nullable, so the object and its
   * nodeId may each be absent.
   */
  data class LastPasswordChangedBy(
    val __typename: String,
    val nodeId: URI?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, nodeId)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("nodeId", "nodeId", null, true,
            CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): LastPasswordChangedBy = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val nodeId = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        LastPasswordChangedBy(
          __typename = __typename,
          nodeId = nodeId
        )
      }
    }
  }

  companion object {
    /**
     * Position is the key for both marshaller and invoke, so entries 0 to 25 must keep this order.
     * The fourth argument is the optional flag: for example, index 22 (lastPasswordChangedBy) is
     * true and is read without !!, while index 20 (lastUpdatedBy) is false and its read ends in
     * !!.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
      ResponseField.forString("externalId", "externalId", null, true, null),
      ResponseField.forString("firstName", "firstName", null, true, null),
      ResponseField.forString("lastName", "lastName", null, true, null),
      ResponseField.forCustomType("email", "email", null, false,
          CustomType.EMAIL, null),
      ResponseField.forString("phone", "phone", null, true, null),
      ResponseField.forCustomType("country", "country", null, true,
          CustomType.COUNTRY, null),
      ResponseField.forObject("preferences", "preferences", null, false, null),
      ResponseField.forObject("organization", "organization", null, false, null),
      ResponseField.forList("workspaceRoles", "workspaceRoles", null, false, null),
      ResponseField.forList("roles", "roles", null, false, null),
      ResponseField.forBoolean("disabled", "disabled", null, false, null),
      ResponseField.forBoolean("verified", "verified", null, false, null),
      ResponseField.forEnum("emailVerificationStatus", "emailVerificationStatus", null, false,
          null),
      ResponseField.forObject("bleam", "bleam", null, false, null),
      ResponseField.forList("labels", "labels", null, false, null),
      ResponseField.forObject("additionalProperties", "additionalProperties", null, false, null),
      ResponseField.forObject("createdBy", "createdBy", null, false, null),
      ResponseField.forCustomType("creationDate", "creationDate", null, false,
          CustomType.DATETIME, null),
      ResponseField.forObject("lastUpdatedBy", "lastUpdatedBy", null, false, null),
      ResponseField.forCustomType("lastUpdateDate", "lastUpdateDate", null, false,
          CustomType.DATETIME, null),
      ResponseField.forObject("lastPasswordChangedBy", "lastPasswordChangedBy", null, true, null),
      ResponseField.forCustomType("lastPasswordChangeDate", "lastPasswordChangeDate", null, true,
          CustomType.DATETIME, null),
      ResponseField.forCustomType("lastVerificationEmailSentDate",
          "lastVerificationEmailSentDate", null, true, CustomType.DATETIME, null),
      ResponseField.forCustomType("lastEmailVerificationDate", "lastEmailVerificationDate", null,
          true, CustomType.DATETIME, null)
    )

    /**
     * Top-level selections here follow the same order as RESPONSE_FIELDS, and the three spreads
     * name the fragments read through the nested Fragments classes. Changing the selection needs
     * matching changes to the properties, the table, the marshaller and invoke.
     */
    private val FRAGMENT_DEFINITION: String = "fragment UserToSyncFragment on User {\n" +
        "  __typename\n" +
        "  id\n" +
        "  externalId\n" +
        "  firstName\n" +
        "  lastName\n" +
        "  email\n" +
        "  phone\n" +
        "  country\n" +
        "  preferences {\n" +
        "    __typename\n" +
        "    language\n" +
        "  }\n" +
        "  organization {\n" +
        "    __typename\n" +
        "    id\n" +
        "  }\n" +
        "  workspaceRoles {\n" +
        "    __typename\n" +
        "    workspace {\n" +
        "      __typename\n" +
        "      ... WorkspaceToSyncFragment\n" +
        "    }\n" +
        "    roles {\n" +
        "      __typename\n" +
        "      ... WorkspaceRoleToSyncFragment\n" +
        "    }\n" +
        "  }\n" +
        "  roles {\n" +
        "    __typename\n" +
        "    ... OrganizationRoleToSyncFragment\n" +
        "  }\n" +
        "  disabled\n" +
        "  verified\n" +
        "  emailVerificationStatus\n" +
        "  bleam {\n" +
        "    __typename\n" +
        "    ubcode\n" +
        "  }\n" +
        "  labels\n" +
        "  additionalProperties {\n" +
        "    __typename\n" +
        "    edges {\n" +
        "      __typename\n" +
        "      nodeId\n" +
        "    }\n" +
        "  }\n" +
        "  createdBy {\n" +
        "    __typename\n" +
        "    nodeId\n" +
        "  }\n" +
        "  creationDate\n" +
        "  lastUpdatedBy {\n" +
        "    __typename\n" +
        "    nodeId\n" +
        "  }\n" +
        "  lastUpdateDate\n" +
        "  lastPasswordChangedBy {\n" +
        "    __typename\n" +
        "    nodeId\n" +
        "  }\n" +
        "  lastPasswordChangeDate\n" +
        "  lastVerificationEmailSentDate\n" +
        "  lastEmailVerificationDate\n" +
        "}"

    /**
     * Reads fields in table order and builds nested objects and list items through the nested
     * classes' invoke functions; the first required field that comes back null throws
     * NullPointerException at its !!.
     */
    operator fun invoke(reader: ResponseReader): UserToSyncFragment = reader.run {
      val __typename = readString(RESPONSE_FIELDS[0])!!
      val id = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
      val externalId = readString(RESPONSE_FIELDS[2])
      val firstName = readString(RESPONSE_FIELDS[3])
      val lastName = readString(RESPONSE_FIELDS[4])
      val email = readCustomType<String>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)!!
      val phone = readString(RESPONSE_FIELDS[6])
      val country = readCustomType<String>(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField)
      val preferences = readObject<Preferences>(RESPONSE_FIELDS[8]) { reader ->
        Preferences(reader)
      }!!
      val organization = readObject<Organization>(RESPONSE_FIELDS[9]) { reader ->
        Organization(reader)
      }!!
      // The list must be present and so must each element, because map { it!! } rejects nulls; an
      // empty array yields an empty list.
      val workspaceRoles = readList<WorkspaceRole>(RESPONSE_FIELDS[10]) { reader ->
        reader.readObject<WorkspaceRole> { reader ->
          WorkspaceRole(reader)
        }
      }!!.map { it!! }
      val roles = readList<Role1>(RESPONSE_FIELDS[11]) { reader ->
        reader.readObject<Role1> { reader ->
          Role1(reader)
        }
      }!!.map { it!! }
      // Both booleans are required, so a missing value throws instead of defaulting to false.
      val disabled = readBoolean(RESPONSE_FIELDS[12])!!
      val verified = readBoolean(RESPONSE_FIELDS[13])!!
      // The raw enum string is required; since the marshaller writes rawValue, a value survives a
      // read followed by a write only if safeValueOf and rawValue agree.
      val emailVerificationStatus = VerificationStatus.safeValueOf(readString(RESPONSE_FIELDS[14])!!)
      val bleam = readObject<Bleam>(RESPONSE_FIELDS[15]) { reader ->
        Bleam(reader)
      }!!
      // Labels are read as plain strings, and a null inside the array is rejected the same way as
      // in the object lists.
      val labels = readList<String>(RESPONSE_FIELDS[16]) { reader ->
        reader.readString()
      }!!.map { it!! }
      val additionalProperties = readObject<AdditionalProperties>(RESPONSE_FIELDS[17]) { reader ->
        AdditionalProperties(reader)
      }!!
      val createdBy = readObject<CreatedBy>(RESPONSE_FIELDS[18]) { reader ->
        CreatedBy(reader)
      }!!
      // creationDate and lastUpdateDate are required DATETIME scalars, and the result is kept as a
      // String.
      val creationDate = readCustomType<String>(RESPONSE_FIELDS[19] as ResponseField.CustomTypeField)!!
      val lastUpdatedBy = readObject<LastUpdatedBy>(RESPONSE_FIELDS[20]) { reader ->
        LastUpdatedBy(reader)
      }!!
      val lastUpdateDate = readCustomType<String>(RESPONSE_FIELDS[21] as ResponseField.CustomTypeField)!!
      // This read has no !!, so an absent lastPasswordChangedBy stays null, as do the three
      // optional dates read after it.
      val lastPasswordChangedBy = readObject<LastPasswordChangedBy>(RESPONSE_FIELDS[22]) { reader ->
        LastPasswordChangedBy(reader)
      }
      val lastPasswordChangeDate = readCustomType<String>(RESPONSE_FIELDS[23] as ResponseField.CustomTypeField)
      val lastVerificationEmailSentDate = readCustomType<String>(RESPONSE_FIELDS[24] as ResponseField.CustomTypeField)
      val lastEmailVerificationDate = readCustomType<String>(RESPONSE_FIELDS[25] as ResponseField.CustomTypeField)
      // Adding a field needs a property, a table entry, a read here and a write at the same index
      // in the marshaller.
      UserToSyncFragment(
        __typename = __typename,
        id = id,
        externalId = externalId,
        firstName = firstName,
        lastName = lastName,
        email = email,
        phone = phone,
        country = country,
        preferences = preferences,
        organization = organization,
        workspaceRoles = workspaceRoles,
        roles = roles,
        disabled = disabled,
        verified = verified,
        emailVerificationStatus = emailVerificationStatus,
        bleam = bleam,
        labels = labels,
        additionalProperties = additionalProperties,
        createdBy = createdBy,
        creationDate = creationDate,
        lastUpdatedBy = lastUpdatedBy,
        lastUpdateDate = lastUpdateDate,
        lastPasswordChangedBy = lastPasswordChangedBy,
        lastPasswordChangeDate = lastPasswordChangeDate,
        lastVerificationEmailSentDate = lastVerificationEmailSentDate,
        lastEmailVerificationDate = lastEmailVerificationDate
      )
    }
  }
}
