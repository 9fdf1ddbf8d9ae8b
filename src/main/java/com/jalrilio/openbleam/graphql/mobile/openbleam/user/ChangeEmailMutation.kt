/*
 * Declares the GraphQL mutation that changes the signed-in account's email address through the
 * Apollo runtime. The `email` property supplies both the variables map and the input marshaller
 * that writes it as the Email scalar. `composeRequestBody` combines the operation id, the minified
 * `QUERY_DOCUMENT` and those variables into the request body. Responses are read through
 * `responseFieldMapper` into the nested chain `Data`, then `ChangeEmail`, then `User`. Each of
 * these classes reads its fields with a companion `invoke` and writes them back with a
 * `marshaller`, both indexing the same `RESPONSE_FIELDS` array.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.user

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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.type.CustomType
import okio.ByteString
import java.net.URI

data class ChangeEmailMutation(
  val email: String
) : Mutation<ChangeEmailMutation.Data, ChangeEmailMutation.Data, Operation.Variables>, SimpleOperation<ChangeEmailMutation.Data> {
  /**
   * Fixed identifier for this operation, paired with `QUERY_DOCUMENT`, for request composition
   * that refers to the operation by id rather than by its text.
   */
  override fun operationId(): String {
    return "1b398ee92e49344b8687d062bd39956b28142b0f00430a41b5c257a32e579560"
  }

  override fun queryDocument(): String {
    return QUERY_DOCUMENT
  }

  /**
   * `Data` serves as both the raw and the wrapped type parameter, so the data passes through
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? {
    return data
  }

  override fun variables(): Operation.Variables {
    return variables
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return object : ResponseFieldMapper<Data> {
     override fun map(responseReader: ResponseReader): Data {
        return Data.invoke(responseReader)
      }
    }
  }

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap() : Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // The key matches the `$email` variable declared in the document.
      result["email"] = email
      return result
    }

    override fun marshaller() = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // Written as the `EMAIL` custom scalar, so the converter registered for that type in
        // `ScalarTypeAdapters` decides the wire form.
        writer.writeCustom("email", CustomType.EMAIL, email)
      }
    }
  }

  override fun name(): OperationName {
    return OPERATION_NAME
  }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
        scalarTypeAdapters)
  }

  data class Data(
    val changeEmail: ChangeEmail?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          // `changeEmail` may be null; in that case a null object is written for the field.
          writer.writeObject(RESPONSE_FIELDS[0], changeEmail?.marshaller())
        }
      }
    }

    companion object {
      /**
       * The argument map passes an input object whose `email` field refers to the variable named
       * "email". The trailing `true` marks the field as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forObject("changeEmail", "changeEmail", mapOf<String, Any>(
          "input" to mapOf<String, Any>(
          "email" to mapOf<String, Any>(
          "kind" to "Variable",
          "variableName" to "email"
        )
        )
        ), true, null)
          )

      /**
       * `readObject` may yield null here, which matches the nullable `changeEmail` property.
       */
      operator fun invoke(reader: ResponseReader): Data {
        return Data(
            changeEmail = reader.readObject<ChangeEmail>(RESPONSE_FIELDS[0]) { reader ->
              ChangeEmail.invoke(reader)
            }
            )
      }
    }
  }

  data class ChangeEmail(
    val __typename: String,
    val user: User
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          writer.writeObject(RESPONSE_FIELDS[1], user.marshaller())
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forObject("user", "user", null, false, null)
          )

      /**
       * The `!!` assertions throw if the response lacks `__typename` or `user`, consistent with
       * the non-null flags declared in `RESPONSE_FIELDS`.
       */
      operator fun invoke(reader: ResponseReader): ChangeEmail {
        return ChangeEmail(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            user = reader.readObject<User>(RESPONSE_FIELDS[1]) { reader ->
              User.invoke(reader)
            }!!
            )
      }
    }
  }

  data class User(
    val __typename: String,
    val id: URI
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(RESPONSE_FIELDS[0], __typename)
          // The cast is needed because the array is typed as `ResponseField`; index 1 is built
          // with `forCustomType`.
          writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false,  CustomType.NXRN, null)
          )

      operator fun invoke(reader: ResponseReader): User {
        return User(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
            )
      }
    }
  }

  companion object {
    private val OPERATION_NAME = object : OperationName {
      override fun name(): String {
        return "ChangeEmail"
      }
    }

    /**
     * The document is minified once, when the companion object initializes. The `${'$'}` form
     * yields a literal dollar sign for the GraphQL variable.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          "mutation ChangeEmail(${'$'}email: Email!) {\n" +
          "  changeEmail(input: {email: ${'$'}email}) {\n" +
          "    __typename\n" +
          "    user {\n" +
          "      __typename\n" +
          "      id\n" +
          "    }\n" +
          "  }\n" +
          "}"
        )
  }
}
