/*
 * Sends a GraphQL mutation that takes a token and returns an auth object holding an access token
 * and an optional new refresh token. The caller builds it with the token. Apollo then reads
 * variables() and composeRequestBody() to send QUERY_DOCUMENT, and uses responseFieldMapper() to
 * build Data. Data reads the nested RefreshToken and Auth objects in RESPONSE_FIELDS order. Each
 * nested type also has a marshaller that writes the same fields back through the same
 * RESPONSE_FIELDS arrays, so reading and writing must keep the same index order.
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
import kotlin.jvm.Transient
import okio.ByteString

data class RefreshTokenMutation(
  val token: String
) : Mutation<RefreshTokenMutation.Data, RefreshTokenMutation.Data, Operation.Variables>, SimpleOperation<RefreshTokenMutation.Data> {
  /**
   * Built once per instance from token and marked transient, so JVM serialization of the operation
   * skips this field.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Plain map view of the single variable, keyed by the name that $token uses in QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>("token" to token)

    // Writes token as the TOKEN custom scalar, so it is encoded through the adapter for that
    // scalar type.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("token", CustomType.TOKEN, token)
    }
  }

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper.invoke { reader ->
    Data(reader)
  }

  /**
   * Data is both the raw and the wrapped type, so wrapping returns the input unchanged, null
   * included.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Delegates to Apollo's composer with this operation, passing the two flags and the scalar
   * adapters through unchanged.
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

  override fun name(): OperationName = OPERATION_NAME

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun operationId(): String = OPERATION_ID

  /**
   * Top-level result; refreshToken is null when the response carries no such object.
   */
  data class Data(
    val refreshToken: RefreshToken?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], refreshToken?.marshaller())
    }

    companion object {
      /**
       * The argument map binds the input object's token field to the $token variable, matching
       * refreshToken(input: {token: $token}) in QUERY_DOCUMENT; the true marks the field as
       * nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("refreshToken", "refreshToken", mapOf<String, Any>(
              "input" to mapOf<String, Any>(
                  "token" to mapOf<String, Any>(
                      "kind" to "Variable",
                      "variableName" to "token"
                  ))), true, null))

      /**
       * readObject yields null for a missing object, which becomes Data(null).
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        readObject<RefreshToken>(RESPONSE_FIELDS[0]) { objectReader ->
          RefreshToken(objectReader)
        }.let(::Data)
      }
    }
  }

  data class RefreshToken(
    val __typename: String,
    val auth: Auth
  ) {
    /**
     * Writes the fields in the same index order that invoke reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], auth.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("auth", "auth", null, false, null))

      /**
       * The !! operators force __typename and auth to be non-null, so a response lacking either
       * throws NullPointerException here instead of producing a partial object.
       */
      operator fun invoke(reader: ResponseReader): RefreshToken = reader.run {
        RefreshToken(
            __typename = readString(RESPONSE_FIELDS[0])!!,
            auth = readObject<Auth>(RESPONSE_FIELDS[1]) { objectReader ->
              Auth(objectReader)
            }!!
        )
      }
    }
  }

  data class Auth(
    val __typename: String,
    val accessToken: String,
    val refreshToken: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // These casts hold because entries 1 and 2 of RESPONSE_FIELDS are built with forCustomType.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, accessToken)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, refreshToken)
    }

    companion object {
      /**
       * accessToken is a non-null JWT scalar, while refreshToken is a nullable TOKEN scalar, so
       * the server may omit a new one.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("accessToken", "accessToken", null, false,
          CustomType.JWT, null),
          ResponseField.forCustomType("refreshToken", "refreshToken", null, true,
          CustomType.TOKEN, null))

      /**
       * Only __typename and accessToken are forced non-null; refreshToken stays null when it is
       * absent.
       */
      operator fun invoke(reader: ResponseReader): Auth = reader.run {
        Auth(
            __typename = readString(RESPONSE_FIELDS[0])!!,
            accessToken = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
            refreshToken = readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  companion object {
    const val OPERATION_ID: String =
        "16b6e407ccedf0e6a1473eccbe39f310230c69a5bd53738f54fbc3ff59daf0e2"

    /**
     * ${'$'} puts a literal dollar sign in the raw string, trimMargin drops the leading pipes, and
     * minify collapses the whitespace.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """mutation RefreshToken(${'$'}token: Token!) {
  |  refreshToken(input: {token: ${'$'}token}) {
  |    __typename
  |    auth {
  |      __typename
  |      accessToken
  |      refreshToken
  |    }
  |  }
  |}
    """.trimMargin()
    )

    /**
     * The name matches the mutation label in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "RefreshToken"
    }
  }
}
