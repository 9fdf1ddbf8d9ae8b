/*
 * Defines the "Me" GraphQL query for the Apollo client and the immutable model tree its response
 * is parsed into. On the request side, three optional boolean flags become variables, and only the
 * defined flags are sent. Apollo then builds the body from name(), variables() and either the
 * document or the fixed operation id. On the response side, responseFieldMapper creates Data,
 * whose companion invoke reads "me" and hands each nested object to its class's own invoke. Every
 * model class pairs a private RESPONSE_FIELDS array with an invoke that reads in that order and a
 * marshaller() that writes in the same order. Fields guarded by @include stay null unless their
 * flag is sent as true, because the document defaults every flag to false.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.user

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.google.gson.JsonElement
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.fragment.MobileUserFieldsFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.fragment.PrivilegesFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.type.CustomType
import okio.ByteString
import java.net.URI

class MeQuery(
    val withAdditionalProperties: Input<Boolean> = Input.absent(),
    val withWorkspaces: Input<Boolean> = Input.absent(),
    val withRoles: Input<Boolean> = Input.absent()
  ) : Query<MeQuery.Data, MeQuery.Data, Operation.Variables>, SimpleOperation<MeQuery.Data> {
  /**
   * The fixed identifier used when the request is sent as a persisted query instead of with the
   * full text. It belongs to the exact QUERY_DOCUMENT text, so the two must be changed together.
   */
  override fun operationId(): String =
      "65ae929592ca4f990731082c5fe4495a60deaf03f625860a31081093d81760b4"

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Delegates the whole body layout to the library composer, which takes the name, variables and
   * id or document from this operation. The autoPersistQueries and withQueryDocument flags decide
   * whether the document text is included.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(
    operation = this,
    autoPersistQueries = autoPersistQueries,
    withQueryDocument = withQueryDocument,
    scalarTypeAdapters = scalarTypeAdapters
  )

  /**
   * Identity, because this query's data type and its wrapped type are both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the single private Variables object, so valueMap and marshaller always read the
   * current constructor inputs.
   */
  override fun variables(): Operation.Variables = variables

  /**
   * The entry point for response parsing. Apollo calls map with a reader positioned on the
   * response "data" object, and Data's invoke reads from there.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data(responseReader)
  }

  /**
   * Shows each Input wrapper as it stands, so absent and defined flags can be told apart in logs.
   */
  override fun toString(): String =
      "MeQuery(withAdditionalProperties=$withAdditionalProperties, withWorkspaces=$withWorkspaces, withRoles=$withRoles)"

  /**
   * Equality is decided only by the three inputs, so two queries built with the same flag wrappers
   * compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is MeQuery) return false

    return this.withAdditionalProperties == other.withAdditionalProperties &&
        this.withWorkspaces == other.withWorkspaces &&
        this.withRoles == other.withRoles
  }

  /**
   * The usual 31-multiplier fold over the same three inputs that equals compares, in the same
   * order, so equal queries get equal hashes.
   */
  override fun hashCode(): Int {
    var result = 0
    result = 31 * result + withAdditionalProperties.hashCode()
    result = 31 * result + withWorkspaces.hashCode()
    result = 31 * result + withRoles.hashCode()
    return result
  }

  // Only the inputs that were explicitly defined are sent as variables.
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on every call. With withRoles = Input.optional(true) and the other flags
    // absent, the result is {"withRoles": true}. A defined flag holding null is still put, with a
    // null value.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@MeQuery.withAdditionalProperties.defined) {
        put("withAdditionalProperties", this@MeQuery.withAdditionalProperties.value)
      }
      if (this@MeQuery.withWorkspaces.defined) {
        put("withWorkspaces", this@MeQuery.withWorkspaces.value)
      }
      if (this@MeQuery.withRoles.defined) {
        put("withRoles", this@MeQuery.withRoles.value)
      }
    }

    // Must write exactly the keys that valueMap puts, under the same names, because the map and
    // the JSON variables written here describe one request.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      if (this@MeQuery.withAdditionalProperties.defined) {
        writer.writeBoolean("withAdditionalProperties", this@MeQuery.withAdditionalProperties.value)
      }
      if (this@MeQuery.withWorkspaces.defined) {
        writer.writeBoolean("withWorkspaces", this@MeQuery.withWorkspaces.value)
      }
      if (this@MeQuery.withRoles.defined) {
        writer.writeBoolean("withRoles", this@MeQuery.withRoles.value)
      }
    }
  }

  /**
   * The root of the parsed response. me is nullable because its ResponseField is declared
   * optional, so a null "me" in the response yields Data(me = null) and no error.
   */
  class Data(
    val me: Me?
  ) : Operation.Data {
    /**
     * Writes me back under the same field descriptor that invoke reads. A null me is passed as a
     * null marshaller and written as null.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.me?.marshaller())
    }

    override fun toString(): String = "Data(me=$me)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is Data) return false

      return this.me == other.me
    }

    /**
     * Kotlin's hashCode on a nullable receiver returns 0 for null, so Data(null) hashes to 0.
     */
    override fun hashCode(): Int = me.hashCode()

    companion object {
      // forObject takes the response key, the field name, the arguments, whether the field is
      // optional, and the conditions. Here "me" is optional and has no conditions.
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("me", "me", null, true, null)
      )

      // The reader calls the lambda only for a non-null "me" object, so me is null whenever the
      // field is null.
      operator fun invoke(reader: ResponseReader): Data {
        val me = reader.readObject<Me> (RESPONSE_FIELDS[0]) { reader2 ->
          Me.invoke(reader2) 
        }
        return Data(
          me = me
        )
      }
    }
  }

  /**
   * workspaceRoles, roles and additionalProperties are each nullable because their own include
   * flag may be off. fragments is never null, because the user fields from
   * MobileUserFieldsFragment are always selected.
   */
  class Me(
    val __typename: String,
    val workspaceRoles: List<WorkspaceRole>?,
    val roles: List<Role1>?,
    val additionalProperties: AdditionalProperties?,
    val fragments: Fragments
  ) {
    override fun toString(): String =
        "Me(__typename=$__typename, workspaceRoles=$workspaceRoles, roles=$roles, additionalProperties=$additionalProperties, fragments=$fragments)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is Me) return false

      return this.__typename == other.__typename &&
          this.workspaceRoles == other.workspaceRoles &&
          this.roles == other.roles &&
          this.additionalProperties == other.additionalProperties &&
          this.fragments == other.fragments
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + __typename.hashCode()
      result = 31 * result + workspaceRoles.hashCode()
      result = 31 * result + roles.hashCode()
      result = 31 * result + additionalProperties.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    /**
     * Writes fields in RESPONSE_FIELDS order. The list lambdas use value?.forEach because a list
     * left out by its flag is null, and writeList is still called with that null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Me.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@Me.workspaceRoles) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeList(RESPONSE_FIELDS[2], this@Me.roles) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
      writer.writeObject(RESPONSE_FIELDS[3], this@Me.additionalProperties?.marshaller())
      // The fragment's fields are written into the same object as Me's own fields, not under a
      // nested key, matching how the spread sits inline in the document.
      this@Me.fragments.marshaller().marshal(writer)
    }

    /**
     * Wraps the MobileUserFieldsFragment parsed from the same "me" object, so the user's profile
     * fields are reached through me.fragments.mobileUserFieldsFragment.
     */
    class Fragments(
      val mobileUserFieldsFragment: MobileUserFieldsFragment
    ) {
      override fun toString(): String = "Fragments(mobileUserFieldsFragment=$mobileUserFieldsFragment)"

      override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Fragments) return false

        return this.mobileUserFieldsFragment == other.mobileUserFieldsFragment
      }

      override fun hashCode(): Int {
        var result = 0
        result = 31 * result + mobileUserFieldsFragment.hashCode()
        return result
      }

      /**
       * writeFragment merges the fragment's own marshaller output into the object being written.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.mobileUserFieldsFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * readFragment is keyed on __typename and reads from the current object. If the reader
         * returns null for the fragment, !! throws NullPointerException, so parsing of the whole
         * response fails instead of producing a Me without user fields.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          val mobileUserFieldsFragment = reader.readFragment<MobileUserFieldsFragment> (RESPONSE_FIELDS[0]) { reader2 ->
            MobileUserFieldsFragment.invoke(reader2)
          }
          return Fragments(
            mobileUserFieldsFragment = mobileUserFieldsFragment!!
          )
        }
      }
    }

    companion object {
      /**
       * The indexes used by invoke and marshaller are fixed: 0 is __typename, 1 is workspaceRoles,
       * 2 is roles and 3 is additionalProperties. booleanCondition(name, false) is not inverted,
       * so the field is expected only when that variable is true. Reordering entries without
       * updating every index would read or write the wrong field.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("workspaceRoles", "workspaceRoles", null, true,
            listOf(
              ResponseField.Condition.booleanCondition("withWorkspaces", false)
            )),
        ResponseField.forList("roles", "roles", null, true,
            listOf(
              ResponseField.Condition.booleanCondition("withRoles", false)
            )),
        ResponseField.forObject("additionalProperties", "additionalProperties", null, true,
            listOf(
              ResponseField.Condition.booleanCondition("withAdditionalProperties", false)
            )),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads the plain fields first and the fragment last, mirroring the marshaller's order.
       */
      operator fun invoke(reader: ResponseReader): Me {
        // __typename is declared non-optional, so a missing or null value throws here and stops
        // parsing.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // A null list, because the flag is off or the server returns null, stays null. A null
        // element inside a present list makes map { it!! } throw.
        val workspaceRoles = reader.readList<WorkspaceRole>(RESPONSE_FIELDS[1]) { reader2 ->
          reader2.readObject<WorkspaceRole> { reader3 ->
            WorkspaceRole.invoke(reader3) 
          } 
        }?.map { it!! }
        val roles = reader.readList<Role1>(RESPONSE_FIELDS[2]) { reader2 ->
          reader2.readObject<Role1> { reader3 ->
            Role1.invoke(reader3) 
          } 
        }?.map { it!! }
        // The lambda runs only when additionalProperties is present, so with
        // withAdditionalProperties off the result is null.
        val additionalProperties = reader.readObject<AdditionalProperties> (RESPONSE_FIELDS[3]) { reader2
            ->
          AdditionalProperties.invoke(reader2) 
        }
        // Passes the same reader, not a child reader, so the fragment reads from the "me" object
        // itself.
        val fragments = reader.run {
          Fragments.invoke(this)
        }
        return Me(
          __typename = __typename,
          workspaceRoles = workspaceRoles,
          roles = roles,
          additionalProperties = additionalProperties,
          fragments = fragments
        )
      }
    }
  }

  /**
   * dataMergedView is decoded through the adapter registered for CustomType.JSON into a Gson
   * JsonElement. It is optional, so it may be null even when additionalProperties is present.
   */
  class AdditionalProperties(
    val __typename: String,
    val dataMergedView: JsonElement?
  ) {
    /**
     * Prints the JsonElement's own string form of the merged view.
     */
    override fun toString(): String = "AdditionalProperties(__typename=$__typename, dataMergedView=$dataMergedView)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is AdditionalProperties) return false

      return this.__typename == other.__typename &&
          this.dataMergedView == other.dataMergedView
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + __typename.hashCode()
      result = 31 * result + dataMergedView.hashCode()
      return result
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AdditionalProperties.__typename)
      // The cast is needed because RESPONSE_FIELDS is typed as the base ResponseField, while
      // writeCustom needs the CustomTypeField that forCustomType produced at index 1.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField,
          this@AdditionalProperties.dataMergedView)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("dataMergedView", "dataMergedView", null, true, CustomType.JSON,
            null)
      )

      operator fun invoke(reader: ResponseReader): AdditionalProperties {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // There is no !! here, because the field is optional and a null JSON value is kept as
        // null.
        val dataMergedView = reader.readCustomType<JsonElement>(RESPONSE_FIELDS[1] as
            ResponseField.CustomTypeField)
        return AdditionalProperties(
          __typename = __typename,
          dataMergedView = dataMergedView
        )
      }
    }
  }

  /**
   * An entry of the top-level me.roles list, present only when withRoles is true. It has the same
   * shape as Role, which belongs to the workspaceRoles branch, but it is a separate class with its
   * own Privileges1 type.
   */
  class Role1(
    val __typename: String,
    val name: String,
    val privileges: Privileges1
  ) {
    override fun toString(): String = "Role1(__typename=$__typename, name=$name, privileges=$privileges)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is Role1) return false

      return this.__typename == other.__typename &&
          this.name == other.name &&
          this.privileges == other.privileges
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + __typename.hashCode()
      result = 31 * result + name.hashCode()
      result = 31 * result + privileges.hashCode()
      return result
    }

    /**
     * Writes __typename, then name, then the nested privileges object, in RESPONSE_FIELDS order.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Role1.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Role1.name)
      writer.writeObject(RESPONSE_FIELDS[2], this@Role1.privileges.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forObject("privileges", "privileges", null, false, null)
      )

      /**
       * name and privileges are both declared non-optional, so a null value from the reader throws
       * NullPointerException and aborts the whole parse.
       */
      operator fun invoke(reader: ResponseReader): Role1 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val name = reader.readString(RESPONSE_FIELDS[1])!!
        val privileges = reader.readObject<Privileges1> (RESPONSE_FIELDS[2]) { reader2 ->
          Privileges1.invoke(reader2) 
        }!!
        return Role1(
          __typename = __typename,
          name = name,
          privileges = privileges
        )
      }
    }
  }

  /**
   * Holds the privileges of a top-level role. Its only payload is the PrivilegesFragment reached
   * through fragments.
   */
  class Privileges1(
    val __typename: String,
    val fragments: Fragments
  ) {
    override fun toString(): String = "Privileges1(__typename=$__typename, fragments=$fragments)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is Privileges1) return false

      return this.__typename == other.__typename &&
          this.fragments == other.fragments
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    /**
     * Writes __typename, then merges the fragment's fields into the same privileges object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Privileges1.__typename)
      this@Privileges1.fragments.marshaller().marshal(writer)
    }

    /**
     * Wraps the PrivilegesFragment read from the same privileges object as Privileges1.
     */
    class Fragments(
      val privilegesFragment: PrivilegesFragment
    ) {
      override fun toString(): String = "Fragments(privilegesFragment=$privilegesFragment)"

      override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Fragments) return false

        return this.privilegesFragment == other.privilegesFragment
      }

      override fun hashCode(): Int {
        var result = 0
        result = 31 * result + privilegesFragment.hashCode()
        return result
      }

      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.privilegesFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * A null fragment result throws through !!, so every parsed Privileges1 always carries a
         * privilegesFragment.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          val privilegesFragment =
              reader.readFragment<PrivilegesFragment>(RESPONSE_FIELDS[0]) { reader2 ->
                  PrivilegesFragment.invoke(reader2) }
          return Fragments(
            privilegesFragment = privilegesFragment!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads only index 0 directly. The fragment is then read from the same reader, in the same
       * order as the marshaller writes.
       */
      operator fun invoke(reader: ResponseReader): Privileges1 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = reader.run {
          Fragments.invoke(this)
        }
        return Privileges1(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  /**
   * One workspace membership of the user, present only when withWorkspaces is true. workspace is
   * always set. roles depends on withRoles: with withWorkspaces true and withRoles false, each
   * WorkspaceRole is built with roles = null.
   */
  class WorkspaceRole(
    val __typename: String,
    val workspace: Workspace,
    val roles: List<Role>?
  ) {
    override fun toString(): String = "WorkspaceRole(__typename=$__typename, workspace=$workspace, roles=$roles)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is WorkspaceRole) return false

      return this.__typename == other.__typename &&
          this.workspace == other.workspace &&
          this.roles == other.roles
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + __typename.hashCode()
      result = 31 * result + workspace.hashCode()
      result = 31 * result + roles.hashCode()
      return result
    }

    /**
     * Writes __typename, workspace and the optional roles list in RESPONSE_FIELDS order. A null
     * roles list is handled by value?.forEach.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@WorkspaceRole.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@WorkspaceRole.workspace.marshaller())
      writer.writeList(RESPONSE_FIELDS[2], this@WorkspaceRole.roles) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }

    companion object {
      /**
       * roles carries the same withRoles condition as the top-level me.roles field, so one flag
       * controls both role lists.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("workspace", "workspace", null, false, null),
        ResponseField.forList("roles", "roles", null, true,
            listOf(
              ResponseField.Condition.booleanCondition("withRoles", false)
            ))
      )

      /**
       * workspace is required, so its !! throws if it is missing. roles follows the same null-list
       * and non-null-element rules as Me.workspaceRoles.
       */
      operator fun invoke(reader: ResponseReader): WorkspaceRole {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val workspace = reader.readObject<Workspace> (RESPONSE_FIELDS[1]) { reader2 ->
          Workspace.invoke(reader2) 
        }!!
        val roles = reader.readList<Role>(RESPONSE_FIELDS[2]) { reader2 ->
          reader2.readObject<Role> { reader3 ->
            Role.invoke(reader3) 
          } 
        }?.map { it!! }
        return WorkspaceRole(
          __typename = __typename,
          workspace = workspace,
          roles = roles
        )
      }
    }
  }

  /**
   * id is a custom scalar that the adapter registered for CustomType.NXRN turns into a
   * java.net.URI. The registered adapter must produce URI, or reading this field fails.
   */
  class Workspace(
    val __typename: String,
    val id: URI,
    val name: String
  ) {
    override fun toString(): String = "Workspace(__typename=$__typename, id=$id, name=$name)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is Workspace) return false

      return this.__typename == other.__typename &&
          this.id == other.id &&
          this.name == other.name
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + __typename.hashCode()
      result = 31 * result + id.hashCode()
      result = 31 * result + name.hashCode()
      return result
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Workspace.__typename)
      // Uses the same CustomTypeField cast as the read side, so the URI goes back through the NXRN
      // adapter.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Workspace.id)
      writer.writeString(RESPONSE_FIELDS[2], this@Workspace.name)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
        ResponseField.forString("name", "name", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Workspace {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // id is non-optional, so a null from the adapter or the response throws
        // NullPointerException here.
        val id  = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val name = reader.readString(RESPONSE_FIELDS[2])!!
        return Workspace(
          __typename = __typename,
          id = id,
          name = name
        )
      }
    }
  }

  /**
   * A role inside one workspace membership, mirroring Role1 but paired with its own Privileges
   * class.
   */
  class Role(
    val __typename: String,
    val name: String,
    val privileges: Privileges
  ) {
    override fun toString(): String = "Role(__typename=$__typename, name=$name, privileges=$privileges)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is Role) return false

      return this.__typename == other.__typename &&
          this.name == other.name &&
          this.privileges == other.privileges
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + __typename.hashCode()
      result = 31 * result + name.hashCode()
      result = 31 * result + privileges.hashCode()
      return result
    }

    /**
     * Writes the nested privileges object last, after __typename and name.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Role.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Role.name)
      writer.writeObject(RESPONSE_FIELDS[2], this@Role.privileges.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forObject("privileges", "privileges", null, false, null)
      )

      /**
       * Both name and privileges are required. Either one being null aborts parsing through !!.
       */
      operator fun invoke(reader: ResponseReader): Role {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val name = reader.readString(RESPONSE_FIELDS[1])!!
        val privileges = reader.readObject<Privileges> (RESPONSE_FIELDS[2]) { reader2 ->
          Privileges.invoke(reader2) 
        }!!
        return Role(
          __typename = __typename,
          name = name,
          privileges = privileges
        )
      }
    }
  }

  /**
   * The privileges of a workspace role. Like Privileges1, it carries only __typename and the
   * PrivilegesFragment.
   */
  class Privileges(
    val __typename: String,
    val fragments: Fragments
  ) {
    override fun toString(): String = "Privileges(__typename=$__typename, fragments=$fragments)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is Privileges) return false

      return this.__typename == other.__typename &&
          this.fragments == other.fragments
    }

    override fun hashCode(): Int {
      var result = 0
      result = 31 * result + __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Privileges.__typename)
      // The fragment's fields go into the same privileges object, not a nested one.
      this@Privileges.fragments.marshaller().marshal(writer)
    }

    /**
     * Wraps the PrivilegesFragment read inline from the workspace role's privileges object.
     */
    class Fragments(
      val privilegesFragment: PrivilegesFragment
    ) {
      override fun toString(): String = "Fragments(privilegesFragment=$privilegesFragment)"

      override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is Fragments) return false

        return this.privilegesFragment == other.privilegesFragment
      }

      override fun hashCode(): Int {
        var result = 0
        result = 31 * result + privilegesFragment.hashCode()
        return result
      }

      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this@Fragments.privilegesFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * A null fragment result throws through !!, so every parsed Privileges holds a fragment.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          val privilegesFragment =
              reader.readFragment<PrivilegesFragment>(RESPONSE_FIELDS[0]) { reader2 ->
                  PrivilegesFragment.invoke(reader2) }
          return Fragments(
            privilegesFragment = privilegesFragment!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads __typename, then the fragment from the same reader.
       */
      operator fun invoke(reader: ResponseReader): Privileges {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = reader.run {
          Fragments.invoke(this)
        }
        return Privileges(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  companion object {
    /**
     * trimMargin strips the leading "|" margins, and each ${'$'} produces a literal $ so that
     * Kotlin does not treat $withRoles as a string template. The minified text, including both
     * fragment definitions, is what is sent. Any change to the selection must be matched in the
     * RESPONSE_FIELDS arrays, the model classes and operationId.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query Me(${'$'}withAdditionalProperties: Boolean = false, ${'$'}withWorkspaces: Boolean = false, ${'$'}withRoles: Boolean = false) {
          |  me {
          |    __typename
          |    ... MobileUserFieldsFragment
          |    workspaceRoles @include(if: ${'$'}withWorkspaces) {
          |      __typename
          |      workspace {
          |        __typename
          |        id
          |        name
          |      }
          |      roles @include(if: ${'$'}withRoles) {
          |        __typename
          |        name
          |        privileges {
          |          __typename
          |          ... PrivilegesFragment
          |        }
          |      }
          |    }
          |    roles @include(if: ${'$'}withRoles) {
          |      __typename
          |      name
          |      privileges {
          |        __typename
          |        ... PrivilegesFragment
          |      }
          |    }
          |    additionalProperties @include(if: ${'$'}withAdditionalProperties) {
          |      __typename
          |      dataMergedView
          |    }
          |  }
          |}
          |fragment MobileUserFieldsFragment on User {
          |  __typename
          |  id
          |  externalId
          |  firstName
          |  lastName
          |  email
          |  phone
          |  country
          |  disabled
          |  verified
          |  organization {
          |    __typename
          |    name
          |    avatar {
          |      __typename
          |      href
          |    }
          |  }
          |  avatar {
          |    __typename
          |    href
          |  }
          |  labels
          |}
          |fragment PrivilegesFragment on Privileges {
          |  __typename
          |  mask
          |}
          """.trimMargin()
        )

    /**
     * Returns "Me", the same name declared by "query Me" in QUERY_DOCUMENT. composeRequestBody
     * sends it as the operation name.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "Me"
    }
  }
}
