/*
 * Describes one GraphQL mutation that sends an old and a new password and reads back a typed
 * result through Apollo's runtime. The outer class holds the two string arguments and exposes them
 * as operation variables, both as a map and through an input marshaller.
 * OperationRequestBodyComposer builds the request body from this operation's id, minified document
 * and variables. Responses flow through responseFieldMapper into Data.invoke, which reads the
 * nullable changePassword object and hands it to ChangePassword.invoke. Both result classes write
 * themselves back out with the same RESPONSE_FIELDS arrays they read with.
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
import okio.ByteString

/**
 * Equality and hashing use only the two arguments, so two instances built with the same strings
 * compare equal.
 */
class ChangePasswordMutation(
        public val oldPassword: String,
        public val password: String
) : Mutation<ChangePasswordMutation.Data, ChangePasswordMutation.Data, Operation.Variables>, SimpleOperation<ChangePasswordMutation.Data> {
  public override fun operationId(): String = OPERATION_ID

  public override fun queryDocument(): String = QUERY_DOCUMENT

  public override fun name(): OperationName = OPERATION_NAME

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
        // The keys must match the $oldPassword and $password names in QUERY_DOCUMENT, because
        // GraphQL binds variables by name.
        public override fun valueMap(): Map<String, Any?> {
          val result = mutableMapOf<String, Any?>()
          result["oldPassword"] = oldPassword
          result["password"] = password
          return result
        }

        public override
            // Writes the same two values as valueMap, as strings, matching their String!
            // declarations in the document.
            fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
              writer.writeString("oldPassword", oldPassword)
              writer.writeString("password", password)
            }
      }

  public override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper { responseReader ->  ChangePasswordMutation.Data.invoke(responseReader)
         }

  /**
   * The flags are passed through unchanged, and the composer reads the id, document and variables
   * back from this operation.
   */
  public override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(
    this,
    autoPersistQueries,
    withQueryDocument,
    scalarTypeAdapters
    )

  public override fun variables(): Operation.Variables = variables

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other === this || other is ChangePasswordMutation
        && oldPassword == other.oldPassword
        && password == other.password
  }

  public override fun hashCode(): Int {
    // Combines the two hashes as 31 * oldPassword.hashCode() + password.hashCode().
    var result = oldPassword.hashCode()
    result = 31 * result + password.hashCode()
    return result
  }

  /**
   * The parsed Data is returned as is, with no wrapping.
   */
  public override fun wrapData(data: Data?): Data? = data

  public override fun toString(): String =
      "ChangePasswordMutation(oldPassword=$oldPassword, password=$password)"

  public class Data(
    public val changePassword: ChangePassword?
  ) : Operation.Data {
    public override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
          // When changePassword is null, a null marshaller is written for the field.
          writer -> writer.writeObject(RESPONSE_FIELDS[0], changePassword?.marshaller())
        }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      return other === this || other is Data
          && changePassword == other.changePassword
    }

    /**
     * A null changePassword hashes to 0.
     */
    public override fun hashCode(): Int = changePassword?.hashCode() ?: 0

    public override fun toString(): String = "Data(changePassword=$changePassword)"

    public companion object {
      /**
       * The arguments map ties the input object's oldPassword and password to the variables of the
       * same names. The true flag marks the field nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
           "changePassword",
           "changePassword",
           mapOf<String, Any>(
            "input" to mapOf<String, Any>(
              "oldPassword" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "oldPassword"
              ),
              "password" to mapOf<String, Any>(
                "kind" to "Variable",
                "variableName" to "password"
              )
            )
          ),
           true,
           null
        )
      )

      public operator fun invoke(reader: ResponseReader): Data {
        return Data(
          changePassword = reader.readObject<ChangePassword>(RESPONSE_FIELDS[0]) { reader ->
            ChangePassword.invoke(reader)
          }
        )
      }
    }
  }

  public class ChangePassword(
    public val __typename: String,
    public val success: Boolean
  ) {
    public fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
          writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], success)
      }

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      return other === this || other is ChangePassword
          && __typename == other.__typename
          && success == other.success
    }

    /**
     * For example, a true success adds 1 after the __typename hash is multiplied by 31, so true
     * and false results hash differently.
     */
    public override fun hashCode(): Int = __typename.hashCode() * 31 + (if (success) 1 else 0)

    public override fun toString(): String =
        "ChangePassword(__typename=$__typename, success=$success)"

    public companion object {
      /**
       * Both fields are declared non-nullable, which invoke relies on when it applies !!.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean(
           "success",
           "success",
           null,
           false,
           null
        )
      )

      public operator fun invoke(reader: ResponseReader): ChangePassword {
        return ChangePassword(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          success = reader.readBoolean(RESPONSE_FIELDS[1])!!
        )
      }
    }
  }

  public companion object {
    private const val OPERATION_ID: String =
        "9f10fbde103733ef4644b49fce034d190b6205cd79282c2812056ec1e7099430"

    /**
     * The document is minified once, when the companion loads. ${'$'} emits a literal dollar sign
     * so the GraphQL variable markers survive Kotlin string templating.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation ChangePassword(${'$'}oldPassword : String!, ${'$'}password : String!) {
        |  changePassword(input: {oldPassword: ${'$'}oldPassword, password: ${'$'}password}) {
        |    __typename
        |    success
        |  }
        |}
        """.trimMargin()
    )


    /**
     * This name matches the operation name declared in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      public override fun name(): String = "ChangePassword"
    }
  }
}
