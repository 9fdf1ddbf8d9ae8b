/*
 * Sends one GraphQL mutation that checks an email and a password together, using two root fields
 * that each return a typename and a success flag. The constructor arguments feed an anonymous
 * Variables object, which writes them into the request and also exposes them as a map.
 * composeRequestBody passes the whole operation to OperationRequestBodyComposer, which builds the
 * body from the id, the minified document, the name and the variables. On the way back,
 * responseFieldMapper starts at Data.invoke, which hands each nested object to its own type's
 * invoke. Each response type's marshaller writes the same fields back in the order given by its
 * RESPONSE_FIELDS array.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.user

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
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.type.CustomType
import okio.ByteString

class CheckAuthenticateParametersMutation(
  val email: String,
  val password: String
) : Mutation<CheckAuthenticateParametersMutation.Data, CheckAuthenticateParametersMutation.Data, Operation.Variables>, SimpleOperation<CheckAuthenticateParametersMutation.Data> {
  /**
   * Marked transient, so JVM serialization skips this field; it only captures email and password
   * from the enclosing instance.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
      // The email goes through the adapter registered for CustomType.EMAIL, while the password is
      // written as a plain string, matching the document's Email! and String! variable types.
      return InputFieldMarshaller.invoke { writer ->
        writer.writeCustom("email", CustomType.EMAIL, email)
        writer.writeString("password", password)
      }
    }

    // These keys must match the $email and $password names in QUERY_DOCUMENT and the variableName
    // entries in Data's RESPONSE_FIELDS.
    override fun valueMap(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      result["email"] = email
      result["password"] = password
      return result
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The wrapped data type and the data type are both Data, so the value passes through unchanged.
   */
  override fun wrapData(data: CheckAuthenticateParametersMutation.Data?): CheckAuthenticateParametersMutation.Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<CheckAuthenticateParametersMutation.Data> = ResponseFieldMapper.invoke { responseReader ->
    CheckAuthenticateParametersMutation.Data.invoke(responseReader)
  }

  /**
   * The two flags are handed straight to the composer, which uses them to decide whether the id,
   * the document text or both go into the body.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun toString(): String = "CheckAuthenticateParametersMutation(email=$email, password=$password)"

  /**
   * The hash combines both fields as email hash times 31 plus password hash, so email "a" (hash
   * 97) and password "b" (hash 98) give 97 * 31 + 98 = 3105, wrapping on Int overflow.
   */
  override fun hashCode(): Int = email.hashCode() * 31 + password.hashCode()

  /**
   * && binds tighter than ||, so the field checks only run after the is-check has smart-cast
   * other.
   */
  override fun equals(other: Any?): Boolean = this === other || other is CheckAuthenticateParametersMutation
      && email == other.email
      && password == other.password

  data class CheckSignupEmail(
    val __typename: String,
    val success: Boolean
  ) {
    /**
     * Indexes 0 and 1 pair each value with the matching entry in RESPONSE_FIELDS, in the same
     * order the reader uses.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], success)
    }

    companion object {
      /**
       * Both fields use the same response and schema name, take no arguments and are declared
       * non-optional by the false flag.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): CheckAuthenticateParametersMutation.CheckSignupEmail = reader.run {
        // The !! throws NullPointerException if the response holds null for a field that the
        // schema marks non-null.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val success = readBoolean(RESPONSE_FIELDS[1])!!
        CheckAuthenticateParametersMutation.CheckSignupEmail(
          __typename = __typename,
          success = success
        )
      }
    }
  }

  data class CheckSignupPassword(
    val __typename: String,
    val success: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], success)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): CheckAuthenticateParametersMutation.CheckSignupPassword = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val success = readBoolean(RESPONSE_FIELDS[1])!!
        CheckAuthenticateParametersMutation.CheckSignupPassword(
          __typename = __typename,
          success = success
        )
      }
    }
  }

  /**
   * Both roots are nullable, so one check can come back null while the other still parses.
   */
  data class Data(
    val checkSignupEmail: CheckSignupEmail?,
    val checkSignupPassword: CheckSignupPassword?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], checkSignupEmail?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[1], checkSignupPassword?.marshaller())
    }

    companion object {
      /**
       * Each argument map mirrors the document's input object, and its Variable entry tells the
       * reader to resolve the value from the operation variable with the given name.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("checkSignupEmail", "checkSignupEmail", mapOf<String, Any>(
          "input" to mapOf<String, Any>(
            "email" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "email"
            )
          )
        ), true, null),
        ResponseField.forObject("checkSignupPassword", "checkSignupPassword", mapOf<String, Any>(
          "input" to mapOf<String, Any>(
            "password" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "password"
            )
          )
        ), true, null)
      )

      operator fun invoke(reader: ResponseReader): CheckAuthenticateParametersMutation.Data = reader.run {
        // readObject returns null when the field is null; otherwise it runs the block with a
        // reader scoped to that object.
        val checkSignupEmail = readObject<CheckAuthenticateParametersMutation.CheckSignupEmail>(RESPONSE_FIELDS[0]) { reader ->
          CheckAuthenticateParametersMutation.CheckSignupEmail.invoke(reader)
        }
        val checkSignupPassword = readObject<CheckAuthenticateParametersMutation.CheckSignupPassword>(RESPONSE_FIELDS[1]) { reader ->
          CheckAuthenticateParametersMutation.CheckSignupPassword.invoke(reader)
        }
        CheckAuthenticateParametersMutation.Data(
          checkSignupEmail = checkSignupEmail,
          checkSignupPassword = checkSignupPassword
        )
      }
    }
  }

  companion object {
    private const val OPERATION_ID: String = "e30bfe6a14184bd45d56c7ea10d9cfb371c215f953d2b003d67687c928a61ac7"

    /**
     * ${'$'} produces a literal dollar sign where a bare $ would start a Kotlin template, and
     * trimMargin strips each line up to its leading | before the text is minified.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """mutation CheckAuthenticateParameters(${'$'}email : Email!, ${'$'}password : String!) {
        |  checkSignupEmail(input: {email: ${'$'}email}) {
        |    __typename
        |    success
        |  }
        |  checkSignupPassword(input: {password: ${'$'}password}) {
        |    __typename
        |    success
        |  }
        |}""".trimMargin()
    )

    /**
     * Returned by name(), so this must match the operation name in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "CheckAuthenticateParameters"
    }
  }
}
