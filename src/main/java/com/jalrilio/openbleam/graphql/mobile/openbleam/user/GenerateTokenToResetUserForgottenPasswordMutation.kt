/*
 * Sends a GraphQL mutation that asks the server to create a password-reset token for one email
 * address, and turns the reply into a success flag. The mutation class supplies the minified query
 * text, the operation name and a fixed id. It exposes the email both as a plain variable map and
 * as a marshaller, then hands itself to OperationRequestBodyComposer to build the request body.
 * Replies come back through responseFieldMapper into Data, which reads the nullable result object,
 * and that object reads its own __typename and success fields. Each model can also write itself
 * back out through its marshaller, using the same field descriptors it reads with.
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
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.user.type.CustomType
import okio.ByteString

class GenerateTokenToResetUserForgottenPasswordMutation(val email: String) : Mutation<GenerateTokenToResetUserForgottenPasswordMutation.Data, GenerateTokenToResetUserForgottenPasswordMutation.Data, Operation.Variables>, SimpleOperation<GenerateTokenToResetUserForgottenPasswordMutation.Data> {
    /**
     * This constant does not depend on the email, so every instance reports the same id.
     */
    override fun operationId(): String = "ddee52741888cc123b380c8845411b3a02df0c936e6564f953b474bbd591af38"

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["email"] = email
            return result
        }

        // The email is written with CustomType.EMAIL, so the scalar adapter for that type handles
        // it, while valueMap keeps the raw String.
        override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
            override fun marshal(writer: InputFieldWriter) {
                writer.writeCustom("email", CustomType.EMAIL, email)
            }
        }
    }

    override fun variables(): Operation.Variables = variables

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
     * Both Mutation data type parameters are Data, so wrapping returns the value unchanged, null
     * included.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
        GenerateTokenToResetUserForgottenPasswordMutation.Data.invoke(it)
    }

    override fun toString(): String = "GenerateTokenToResetUserForgottenPasswordMutation(email=$email)"

    /**
     * Hash and equality both depend only on email, so two mutations for the same address compare
     * equal and hash alike.
     */
    override fun hashCode(): Int = email.hashCode()

    override fun equals(other: Any?): Boolean = if (this === other) true else if (other is GenerateTokenToResetUserForgottenPasswordMutation) email == other.email else false

    class GenerateTokenToResetUserForgottenPassword(
            val __typename: String,
            val success: Boolean
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            it.writeBoolean(RESPONSE_FIELDS[1], success)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forBoolean("success", "success", null, false, null)
            )

            /**
             * Both descriptors are declared non-optional (the false argument). The !! operators
             * throw NullPointerException if the reader returns null for either field, for example
             * when success is missing from the response.
             */
            operator fun invoke(reader: ResponseReader): GenerateTokenToResetUserForgottenPassword = reader.run {
                GenerateTokenToResetUserForgottenPassword(
                        __typename = readString(RESPONSE_FIELDS[0])!!,
                        success = readBoolean(RESPONSE_FIELDS[1])!!
                )
            }
        }

        override fun toString(): String = "GenerateTokenToResetUserForgottenPassword(__typename=$__typename, success=$success)"

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            // This combines the two fields with the usual 31 multiplier. For a typename hash of h,
            // success = true gives 31*h + 1 and false gives 31*h.
            result = 31 * result + (if (success) 1 else 0)
            return result
        }

        override fun equals(other: Any?): Boolean = if (this === other) true else if (other is GenerateTokenToResetUserForgottenPassword) __typename == other.__typename && success == other.success else false
    }

    class Data(
            val generateTokenToResetUserForgottenPassword: GenerateTokenToResetUserForgottenPassword?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            // The safe call passes a null marshaller when there is no result, which the optional
            // descriptor below permits.
            it.writeObject(RESPONSE_FIELDS[0], generateTokenToResetUserForgottenPassword?.marshaller())
        }

        companion object {
            /**
             * The arguments map nests email under input and marks it as a Variable reference named
             * email, mirroring input: {email: $email} in QUERY_DOCUMENT. The true flag declares
             * this field optional, so the result property may be null.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject(
                            "generateTokenToResetUserForgottenPassword",
                            "generateTokenToResetUserForgottenPassword",
                            mapOf(
                                    "input" to mapOf(
                                            "email" to mapOf(
                                                    "kind" to "Variable",
                                                    "variableName" to "email"
                                            )
                                    )
                            ),
                            true,
                            null
                    )
            )

            operator fun invoke(reader: ResponseReader): Data = reader.run {
                Data(
                        generateTokenToResetUserForgottenPassword = readObject<GenerateTokenToResetUserForgottenPassword>(RESPONSE_FIELDS[0]) {
                            it.run {
                                GenerateTokenToResetUserForgottenPassword.invoke(this)
                            }
                        }
                )
            }
        }

        override fun toString(): String = "Data(generateTokenToResetUserForgottenPassword=$generateTokenToResetUserForgottenPassword)"

        /**
         * Kotlin's hashCode on a null reference returns 0, so a Data with no result hashes to 0
         * instead of throwing.
         */
        override fun hashCode(): Int = generateTokenToResetUserForgottenPassword.hashCode()

        override fun equals(other: Any?): Boolean = if (this === other) true else if (other is Data) generateTokenToResetUserForgottenPassword == other.generateTokenToResetUserForgottenPassword else false
    }

    companion object {
        /**
         * The document is minified once in the companion and shared by all instances. The escaped
         * \$ stops Kotlin from interpolating the GraphQL variable $email.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("mutation GenerateTokenToResetUserForgottenPassword(\$email: Email!) {\n  generateTokenToResetUserForgottenPassword(input: {email: \$email}) {\n    __typename\n    success\n  }\n}")

        private val OPERATION_NAME: OperationName = object : OperationName {
            // This must match the operation name written after mutation in QUERY_DOCUMENT.
            override fun name(): String = "GenerateTokenToResetUserForgottenPassword"
        }
    }
}
