/*
 * Builds an Apollo GraphQL mutation that registers a user from a required email, password, first
 * and last name plus optional profile fields, and reads back the new user's typename and id. A
 * caller builds the instance, and Apollo takes the variables and query document from it;
 * composeRequestBody passes the whole operation to OperationRequestBodyComposer. The reply goes
 * from responseFieldMapper to Data, then to RegisterUser, then to User, each read by its companion
 * invoke, and each marshaller writes the same fields back out. Email, language, country, JSON,
 * label and NXRN values go through CustomType entries, so converting them depends on the
 * ScalarTypeAdapters passed in.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.user

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.google.gson.JsonElement
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.type.CustomType
import java.net.URI
import okio.ByteString

/**
 * Each optional argument is an Input, so the caller can tell "not sent" (defined false) apart from
 * "sent as null" (defined true, value null). As a data class, equality, hashing and copy use only
 * these constructor values; the variables object below is not among them.
 */
data class RegisterFullUserMutation(
  val email: String,
  val password: String,
  val firstName: String,
  val lastName: String,
  val externalId: Input<String>,
  val phone: Input<String>,
  val language: Input<String>,
  val country: Input<String>,
  val additionalProperties: Input<JsonElement>,
  val labels: Input<List<String>>,
  val workspaceIds: Input<List<URI>>
) : Mutation<RegisterFullUserMutation.Data, RegisterFullUserMutation.Data, Operation.Variables>, SimpleOperation<RegisterFullUserMutation.Data> {
  // Optional inputs are only sent when they are defined.
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Required keys are always in the map, and an optional key is added only when its Input is
    // defined. For example, an absent phone leaves out the "phone" key entirely, while a defined
    // null phone maps "phone" to null.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["email"] = this@RegisterFullUserMutation.email
      this["password"] = this@RegisterFullUserMutation.password
      this["firstName"] = this@RegisterFullUserMutation.firstName
      this["lastName"] = this@RegisterFullUserMutation.lastName
      if (this@RegisterFullUserMutation.externalId.defined) {
        this["externalId"] = this@RegisterFullUserMutation.externalId.value
      }
      if (this@RegisterFullUserMutation.phone.defined) {
        this["phone"] = this@RegisterFullUserMutation.phone.value
      }
      if (this@RegisterFullUserMutation.language.defined) {
        this["language"] = this@RegisterFullUserMutation.language.value
      }
      if (this@RegisterFullUserMutation.country.defined) {
        this["country"] = this@RegisterFullUserMutation.country.value
      }
      if (this@RegisterFullUserMutation.additionalProperties.defined) {
        this["additionalProperties"] = this@RegisterFullUserMutation.additionalProperties.value
      }
      if (this@RegisterFullUserMutation.labels.defined) {
        this["labels"] = this@RegisterFullUserMutation.labels.value
      }
      if (this@RegisterFullUserMutation.workspaceIds.defined) {
        this["workspaceIds"] = this@RegisterFullUserMutation.workspaceIds.value
      }
    }
    // Writes the same defined-only set of fields as valueMap, but typed. Email, language, country
    // and additionalProperties go through their custom scalar types, and list items through LABEL
    // and NXRN, so the request body depends on the adapters registered for those types.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeCustom("email", CustomType.EMAIL, email) 
        writer.writeString("password", password) 
        writer.writeString("firstName", firstName) 
        writer.writeString("lastName", lastName) 
        if (externalId.defined) {
          writer.writeString("externalId", externalId.value) 
        }
        if (phone.defined) {
          writer.writeString("phone", phone.value) 
        }
        if (language.defined) {
          writer.writeCustom("language", CustomType.LANGUAGE, language.value) 
        }
        if (country.defined) {
          writer.writeCustom("country", CustomType.COUNTRY, country.value) 
        }
        if (additionalProperties.defined) {
          writer.writeCustom("additionalProperties", CustomType.JSON, additionalProperties.value) 
        }
        if (labels.defined) {
          // If labels is defined but holds null, let yields null and the field is written as null
          // rather than as a list; an empty list is written as an empty array.
          writer.writeList("labels", labels.value?.let { inputList ->
            InputFieldWriter.ListWriter { listItemWriter ->
              inputList.forEach { it ->
              listItemWriter.writeCustom(CustomType.LABEL, it) }
            }
          })
        }
        if (workspaceIds.defined) {
          // Each URI in workspaceIds is written as an NXRN scalar, matching the [NXRN!] type
          // declared for this variable in the query document.
          writer.writeList("workspaceIds", workspaceIds.value?.let { inputList ->
            InputFieldWriter.ListWriter { listItemWriter ->
              inputList.forEach { it ->
              listItemWriter.writeCustom(CustomType.NXRN, it) }
            }
          })
        }
      }
    }
  }
  
  /**
   * Returns the fixed id from the companion object, which the request body composer can send in
   * place of or alongside the query text.
   */
  override fun operationId(): String =
      OPERATION_ID
  
  override fun queryDocument(): String =
      QUERY_DOCUMENT
  
  override fun name(): OperationName =
      OPERATION_NAME
  
  /**
   * Returns the same variables object on every call; it reads the constructor values each time it
   * is asked for a map or a marshaller.
   */
  override fun variables(): Operation.Variables = variables
  
  /**
   * Wraps the root reader and defers all field parsing to Data's companion invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data(it)
  }
  
  /**
   * Data serves as both the raw and the wrapped result type, so no conversion is needed.
   */
  override fun wrapData(data: Data?): Data? = data
  
  /**
   * Both flags are passed through unchanged; the shared composer decides from them whether the
   * query text and the operation id go into the body.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString =
      OperationRequestBodyComposer.compose(
      operation = this,
      autoPersistQueries = autoPersistQueries,
      withQueryDocument = withQueryDocument,
      scalarTypeAdapters = scalarTypeAdapters
  )
  
  /**
   * Holds the root result; registerUser is nullable because its field is declared optional (the
   * true argument) in RESPONSE_FIELDS.
   */
  data class Data(
    val registerUser: RegisterUser?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      // When registerUser is null, a null marshaller is passed, so the field is written as null.
      it.writeObject(RESPONSE_FIELDS[0], registerUser?.marshaller())
    }
    
    companion object {
      /**
       * The arguments map repeats the input object from the query document, with each entry a
       * Variable reference by name. It lists the fields in a different order from the constructor;
       * matching is by key.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("registerUser", "registerUser", mapOf<String, Any>(
          "input" to mapOf<String, Any>(
            "email" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "email"
            ),
            "password" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "password"
            ),
            "firstName" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "firstName"
            ),
            "lastName" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "lastName"
            ),
            "phone" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "phone"
            ),
            "country" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "country"
            ),
            "language" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "language"
            ),
            "externalId" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "externalId"
            ),
            "additionalProperties" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "additionalProperties"
            ),
            "labels" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "labels"
            ),
            "workspaceIds" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "workspaceIds"
            )
          )
        ), true, null)
      )
      
      /**
       * readObject calls the nested block only when the field holds an object; a null field yields
       * a null registerUser.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val registerUser = reader.readObject<RegisterUser>(RESPONSE_FIELDS[0]) { reader ->
          RegisterUser(reader)
        }
        return Data(registerUser)
      }
    }
  }
  
  /**
   * Both fields are declared non-optional, so the reader rejects a reply that lacks them.
   */
  data class RegisterUser(
    val __typename: String,
    val user: User
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeObject(RESPONSE_FIELDS[1], user.marshaller())
    }
    
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("user", "user", null, false, null)
      )
      
      operator fun invoke(reader: ResponseReader): RegisterUser {
        // The !! throws a NullPointerException if the reply has no __typename, which makes the
        // non-optional declaration binding.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val user = reader.readObject<User>(RESPONSE_FIELDS[1]) { reader ->
          User(reader)
        }!!
        return RegisterUser(__typename, user)
      }
    }
  }
  
  data class User(
    val __typename: String,
    val id: URI
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      // The cast holds because index 1 was built with forCustomType; writeCustom needs the
      // CustomTypeField subtype to find the NXRN adapter.
      it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    }
    
    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null)
      )
      
      operator fun invoke(reader: ResponseReader): User {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The id is turned into a URI through the adapter for NXRN, and the !! rejects a missing
        // id.
        val id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        return User(__typename, id)
      }
    }
  }
  
  companion object {
    /**
     * Returned by operationId() as an opaque fixed string.
     */
    private const val OPERATION_ID: String =
        "6b43ad37b521a4711268717fec8c46a1f1a271aa2cdbed10b014ce5ab3aa1f77"
    
    /**
     * trimMargin removes the leading pipes and indentation before minify compacts the text. The
     * ${'$'} sequences put a literal dollar sign into the raw string so Kotlin does not read
     * GraphQL variables as templates. Every optional variable has a null default, which is why
     * leaving a key out of the variables is allowed.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
          |mutation RegisterFullUser(${'$'}email: Email!, ${'$'}password: String!, ${'$'}firstName: String!, ${'$'}lastName: String!, ${'$'}externalId: String = null, ${'$'}phone: String = null, ${'$'}language: Language = null, ${'$'}country: Country = null, ${'$'}additionalProperties: JSON = null, ${'$'}labels: [Label!] = null, ${'$'}workspaceIds: [NXRN!] = null) {
          |  registerUser(input: {email: ${'$'}email, password: ${'$'}password, firstName: ${'$'}firstName, lastName: ${'$'}lastName, phone: ${'$'}phone, country: ${'$'}country, language: ${'$'}language, externalId: ${'$'}externalId, additionalProperties: ${'$'}additionalProperties, labels: ${'$'}labels, workspaceIds: ${'$'}workspaceIds}) {
          |    __typename
          |    user {
          |      __typename
          |      id
          |    }
          |  }
          |}
          |""".trimMargin()
    )
    
    /**
     * Matches the operation name RegisterFullUser declared in the query document.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "RegisterFullUser"
    }
  }
}
