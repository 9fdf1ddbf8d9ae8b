/*
 * Defines a GraphQL mutation that updates a user's name and profile fields and returns the updated
 * user, optionally with its merged additional properties. The outer class holds the inputs and an
 * inline Variables object that exposes them both as a map and through a typed marshaller, and both
 * skip any Input that is not defined. The response is parsed top down from Data through UpdateUser
 * to User. User's common fields come from the shared MobileUserFieldsFragment, and its
 * additionalProperties is read only when withAdditionalProperties is true. Each nested class pairs
 * a RESPONSE_FIELDS array with a reader and a marshaller that index it the same way.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.user

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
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
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.type.CustomType
import java.net.URI
import kotlin.jvm.Transient
import okio.ByteString

/**
 * id, firstName and lastName are always sent. The six Input fields default to absent and are sent
 * only when defined. withAdditionalProperties is not part of the update input; it only controls
 * whether additionalProperties is requested back.
 */
data class UpdateFullUserMutation(
  val id: URI,
  val firstName: String,
  val lastName: String,
  val externalId: Input<String> = Input.absent(),
  val language: Input<String> = Input.absent(),
  val country: Input<String> = Input.absent(),
  val phone: Input<String> = Input.absent(),
  val additionalProperties: Input<JsonElement> = Input.absent(),
  val withAdditionalProperties: Input<Boolean> = Input.absent()
) : Mutation<UpdateFullUserMutation.Data, UpdateFullUserMutation.Data, Operation.Variables>, SimpleOperation<UpdateFullUserMutation.Data> {
  /**
   * Marked transient so JVM serialization skips it. The anonymous object reads this mutation's
   * properties each time its methods are called, rather than copying them in advance.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Rebuilt on each call. An absent Input gets no key at all, while a defined Input holding null
    // gets a key with a null value. For example, phone = Input.absent() leaves phone out of the
    // map, but a defined null Input puts phone -> null, so the two cases stay distinguishable.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["id"] = this@UpdateFullUserMutation.id
      this["firstName"] = this@UpdateFullUserMutation.firstName
      this["lastName"] = this@UpdateFullUserMutation.lastName
      if (this@UpdateFullUserMutation.externalId.defined) {
        this["externalId"] = this@UpdateFullUserMutation.externalId.value
      }
      if (this@UpdateFullUserMutation.language.defined) {
        this["language"] = this@UpdateFullUserMutation.language.value
      }
      if (this@UpdateFullUserMutation.country.defined) {
        this["country"] = this@UpdateFullUserMutation.country.value
      }
      if (this@UpdateFullUserMutation.phone.defined) {
        this["phone"] = this@UpdateFullUserMutation.phone.value
      }
      if (this@UpdateFullUserMutation.additionalProperties.defined) {
        this["additionalProperties"] = this@UpdateFullUserMutation.additionalProperties.value
      }
      if (this@UpdateFullUserMutation.withAdditionalProperties.defined) {
        this["withAdditionalProperties"] = this@UpdateFullUserMutation.withAdditionalProperties.value
      }
    }

    // Writes the same variables with their GraphQL types. id, language, country and
    // additionalProperties go through custom scalar adapters, and the rest are plain strings or a
    // boolean. The defined checks mirror valueMap exactly, so the two views always agree on which
    // keys exist.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("id", CustomType.NXRN, this@UpdateFullUserMutation.id)
      writer.writeString("firstName", this@UpdateFullUserMutation.firstName)
      writer.writeString("lastName", this@UpdateFullUserMutation.lastName)
      if (this@UpdateFullUserMutation.externalId.defined) {
        writer.writeString("externalId", this@UpdateFullUserMutation.externalId.value)
      }
      if (this@UpdateFullUserMutation.language.defined) {
        // language and country are held as Strings but written with the LANGUAGE and COUNTRY
        // scalar types, so their adapters decide the form that is sent.
        writer.writeCustom("language", CustomType.LANGUAGE, this@UpdateFullUserMutation.language.value)
      }
      if (this@UpdateFullUserMutation.country.defined) {
        writer.writeCustom("country", CustomType.COUNTRY, this@UpdateFullUserMutation.country.value)
      }
      if (this@UpdateFullUserMutation.phone.defined) {
        writer.writeString("phone", this@UpdateFullUserMutation.phone.value)
      }
      if (this@UpdateFullUserMutation.additionalProperties.defined) {
        writer.writeCustom("additionalProperties", CustomType.JSON, this@UpdateFullUserMutation.additionalProperties.value)
      }
      if (this@UpdateFullUserMutation.withAdditionalProperties.defined) {
        writer.writeBoolean("withAdditionalProperties", this@UpdateFullUserMutation.withAdditionalProperties.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Each call wraps the Data companion reader in a new mapper, so parsing always starts at
   * Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
    Data(it)
  }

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
   * Present only when withAdditionalProperties is true. dataMergedView is nullable JSON.
   */
  data class AdditionalProperties(
    val __typename: String,
    val dataMergedView: JsonElement?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AdditionalProperties.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@AdditionalProperties.dataMergedView)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("dataMergedView", "dataMergedView", null, true, CustomType.JSON, null)
          )

      operator fun invoke(reader: ResponseReader): AdditionalProperties = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // A nullable custom JSON scalar, so a missing value yields null rather than an error.
        val dataMergedView = readCustomType<JsonElement>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        AdditionalProperties(
          __typename = __typename,
          dataMergedView = dataMergedView
        )
      }
    }
  }

  /**
   * Combines the directly selected additionalProperties with the fields supplied by
   * MobileUserFieldsFragment. Those fragment fields are parsed from the same reader, not from a
   * nested object.
   */
  data class User(
    val __typename: String,
    val additionalProperties: AdditionalProperties?,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@User.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@User.additionalProperties?.marshaller())
      // The fragment's fields are written into the same writer after the user's own fields, not
      // under a separate key.
      this@User.fragments.marshaller().marshal(writer)
    }

    companion object {
      /**
       * The condition ties additionalProperties to the withAdditionalProperties variable, not
       * inverted. When that variable is false or left at its default, the reader skips the field
       * and it comes back null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("additionalProperties", "additionalProperties", null, true, listOf(
            ResponseField.Condition.booleanCondition("withAdditionalProperties", false)
          )),
          ResponseField.forString("__typename", "__typename", null, false, null)
          )

      operator fun invoke(reader: ResponseReader): User = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // There is no !! here: the field is nullable, and it is null whenever the include
        // condition is false.
        val additionalProperties = readObject<AdditionalProperties>(RESPONSE_FIELDS[1]) { reader ->
          AdditionalProperties(reader)
        }
        // Reads the fragment from the same reader positioned on the user object, after the direct
        // fields.
        val fragments = Fragments(reader)
        User(
          __typename = __typename,
          additionalProperties = additionalProperties,
          fragments = fragments
        )
      }
    }

    data class Fragments(
      val mobileUserFieldsFragment: MobileUserFieldsFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.mobileUserFieldsFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forFragment("__typename", "__typename", null)
            )

        /**
         * The fragment is required, so a missing one throws through !! and fails the whole user.
         */
        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          val mobileUserFieldsFragment = readFragment<MobileUserFieldsFragment>(RESPONSE_FIELDS[0]) { reader ->
            MobileUserFieldsFragment(reader)
          }!!
          Fragments(
            mobileUserFieldsFragment = mobileUserFieldsFragment
          )
        }
      }
    }
  }

  /**
   * The mutation's payload object. user is required inside it, so a payload without a user fails
   * parsing.
   */
  data class UpdateUser(
    val __typename: String,
    val user: User
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@UpdateUser.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@UpdateUser.user.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("user", "user", null, false, null)
          )

      operator fun invoke(reader: ResponseReader): UpdateUser = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val user = readObject<User>(RESPONSE_FIELDS[1]) { reader ->
          User(reader)
        }!!
        UpdateUser(
          __typename = __typename,
          user = user
        )
      }
    }
  }

  /**
   * Root of the mutation result; a null updateUser parses to Data(null) instead of failing.
   */
  data class Data(
    val updateUser: UpdateUser?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.updateUser?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("updateUser", "updateUser", mapOf<String, Any>(
            "input" to mapOf<String, Any>(
              "id" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "id"),
              "firstName" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "firstName"),
              "lastName" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "lastName"),
              "externalId" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "externalId"),
              "language" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "language"),
              "country" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "country"),
              "phone" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "phone"),
              "additionalProperties" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "additionalProperties"))), true, null)
          )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // The UpdateUser reader runs only when updateUser is present in the response.
        val updateUser = readObject<UpdateUser>(RESPONSE_FIELDS[0]) { reader ->
          UpdateUser(reader)
        }
        Data(
          updateUser = updateUser
        )
      }
    }
  }

  companion object {
    /**
     * The fixed identifier returned by operationId(). It is stored separately from QUERY_DOCUMENT
     * and does not follow edits to it.
     */
    const val OPERATION_ID: String =
        "72fcbb381e9096387fa9e1b2e6d1cd0b74d8172ea6610a1ab77ca7d058b99fff"

    /**
     * Holds the mutation together with the MobileUserFieldsFragment definition it spreads, so the
     * document is complete on its own. withAdditionalProperties defaults to false in the document,
     * so leaving the Input absent also leaves additionalProperties out of the response. The
     * fragment's selections must match what MobileUserFieldsFragment reads.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation UpdateFullUser(${'$'}id: NXRN!, ${'$'}firstName: String!, ${'$'}lastName: String!, ${'$'}externalId: String, ${'$'}language: Language, ${'$'}country: Country, ${'$'}phone: String, ${'$'}additionalProperties: JSON, ${'$'}withAdditionalProperties: Boolean = false) {
          |  updateUser(input: {id: ${'$'}id, firstName: ${'$'}firstName, lastName: ${'$'}lastName, externalId: ${'$'}externalId, language: ${'$'}language, country: ${'$'}country, phone: ${'$'}phone, additionalProperties: ${'$'}additionalProperties}) {
          |    __typename
          |    user {
          |      __typename
          |      ...MobileUserFieldsFragment
          |      additionalProperties @include(if: ${'$'}withAdditionalProperties) {
          |        __typename
          |        dataMergedView
          |      }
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
          """.trimMargin()
        )

    /**
     * The name returned by name(); it matches the operation name in the mutation header in
     * QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateFullUser"
    }
  }
}
