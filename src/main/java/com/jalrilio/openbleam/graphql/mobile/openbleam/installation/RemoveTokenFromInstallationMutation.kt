/*
 * Builds the Apollo GraphQL mutation that removes one notification token type from an
 * installation, and turns the server's reply back into typed objects. The two constructor values
 * feed a variables object, which offers them as a name map and writes them into the request body
 * through composeRequestBody. On the reply, responseFieldMapper builds Data, which reads the
 * nullable removeTokenFromInstallation object, then its required installation, then the
 * InstallationFragment fields on that same object. Each nested type's marshaller writes its fields
 * back in the same order its RESPONSE_FIELDS array reads them.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.installation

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
import com.jalrilio.openbleam.graphql.mobile.openbleam.installation.fragment.InstallationFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.installation.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.installation.type.NotificationTokenType
import okio.ByteString
import java.net.URI

data class RemoveTokenFromInstallationMutation(
    val installationId: URI,
    val tokenType: NotificationTokenType
) : Mutation<RemoveTokenFromInstallationMutation.Data, RemoveTokenFromInstallationMutation.Data, Operation.Variables>, SimpleOperation<RemoveTokenFromInstallationMutation.Data> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // The keys must match the $installationId and $tokenType names in QUERY_DOCUMENT and the
        // Variable references in Data.RESPONSE_FIELDS, or the server receives unbound variables.
        override fun valueMap(): Map<String, Any> {
            val result = mutableMapOf<String, Any>()
            result["installationId"] = this@RemoveTokenFromInstallationMutation.installationId
            result["tokenType"] = this@RemoveTokenFromInstallationMutation.tokenType
            return result
        }

        // installationId is written through the adapter for the NXRN custom scalar, taken from the
        // ScalarTypeAdapters given to composeRequestBody; tokenType goes out as its rawValue
        // string, not the Kotlin enum name.
        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer ->
                writer.writeCustom("installationId", CustomType.NXRN,
                        this@RemoveTokenFromInstallationMutation.installationId)
                writer.writeString("tokenType", this@RemoveTokenFromInstallationMutation.tokenType.rawValue)
            }
        }
    }

    /**
     * A fixed identifier that Apollo sends for this operation, for example when composeRequestBody
     * is asked for automatic persisted queries.
     */
    override fun operationId(): String = "fa18e0194ef2dd834e119c2d4529f047eaca7d639bac6bb94458e505e5ed9a96"

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): Operation.Variables = variables

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
        Data(responseReader)
    }

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Apollo's composer builds the body from operationId, QUERY_DOCUMENT and the variables
     * marshaller; the two flags choose whether the id, the full document, or both are included.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters:
    ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this@RemoveTokenFromInstallationMutation,
            autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Data is both the raw and the wrapped result type here, so no conversion is needed.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * The mutation result is declared nullable (true in RESPONSE_FIELDS), so a null reply field
     * yields Data(null), and marshaller then writes null for it.
     */
    data class Data(
        val removeTokenFromInstallation: RemoveTokenFromInstallation?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeObject(Data.RESPONSE_FIELDS[0], if (this@Data.removeTokenFromInstallation != null)
                    this@Data.removeTokenFromInstallation.marshaller() else null)
            }
        }

        companion object {
            /**
             * The argument map mirrors the query's input literal: the GraphQL input field named
             * type is bound to the tokenType variable, not to a variable called type.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject(
                            "removeTokenFromInstallation", "removeTokenFromInstallation",
                            mapOf(
                                    "input" to mapOf("installationId" to mapOf("kind" to "Variable", "variableName" to "installationId"), "type" to mapOf("kind" to "Variable", "variableName" to "tokenType"))
                            ), true, null)
            )

            operator fun invoke(reader: ResponseReader) : Data {
                return Data(reader.readObject(
                        RESPONSE_FIELDS[0]) { reader ->
                    RemoveTokenFromInstallation(reader)
                })
            }
        }
    }

    /**
     * Both fields are required; invoke applies !! so a missing __typename or installation throws
     * NullPointerException rather than building a partial object.
     */
    data class RemoveTokenFromInstallation(
        val __typename: String,
        val installation: Installation
    ) {
        /**
         * Writes in the same order invoke reads: __typename first, then the nested installation.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RemoveTokenFromInstallation.RESPONSE_FIELDS[0], this@RemoveTokenFromInstallation.__typename)
                writer.writeObject(RemoveTokenFromInstallation.RESPONSE_FIELDS[1], this@RemoveTokenFromInstallation.installation.marshaller())
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false,
                            null),
                    ResponseField.forObject("installation", "installation", null, false,
                            null)
            )

            operator fun invoke(reader: ResponseReader) : RemoveTokenFromInstallation {
                return RemoveTokenFromInstallation(reader.readString(
                        RemoveTokenFromInstallation.RESPONSE_FIELDS[0]).run { this!! }, reader.readObject(
                        RemoveTokenFromInstallation.RESPONSE_FIELDS[1]
                ) { reader ->
                    Installation(reader)
                }.run { this!! })
            }
        }
    }

    /**
     * fragments holds the fields selected through ...InstallationFragment, kept apart from this
     * type's own __typename.
     */
    data class Installation(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(Installation.RESPONSE_FIELDS[0], this@Installation.__typename)
                // The fragment is marshalled into the same writer, not as a nested object, because
                // its fields sit on the installation object itself.
                this@Installation.fragments.marshaller().marshal(writer)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false,
                            null),
                    ResponseField.forString("__typename", "__typename", null, false,
                            null)
            )

            /**
             * After reading __typename, the same reader is handed to Fragments, so the fragment
             * fields come from this installation object.
             */
            operator fun invoke(reader: ResponseReader) : Installation {
                return Installation(reader.readString(
                        Installation.RESPONSE_FIELDS[0]).run { this!! }, Fragments(reader)
                )
            }
        }

        data class Fragments(
            val installationFragment: InstallationFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(this@Fragments.installationFragment.marshaller())
                }
            }

            companion object {
                private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forFragment("__typename", "__typename", null)
                )

                operator fun invoke(reader: ResponseReader) : Fragments {
                    // The fragment is keyed on __typename; !! turns a null result from
                    // readFragment into a NullPointerException.
                    return Fragments(reader.readFragment<InstallationFragment>(
                            Fragments.RESPONSE_FIELDS[0]) { reader ->
                        InstallationFragment(reader)
                    }!!)
                }
            }
        }
    }

    companion object {
        /**
         * Apollo reports this name for the operation, and it matches the name written in
         * QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "RemoveTokenFromInstallation"
        }

        /**
         * Minified once, when the companion is initialized; the text includes the fragment
         * definition, and every selected field must stay in step with the RESPONSE_FIELDS arrays
         * above, or parsing fails on the reply.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "mutation RemoveTokenFromInstallation(\$installationId: NXRN!, \$tokenType: NotificationTokenType!) {\n  removeTokenFromInstallation(input: {installationId: \$installationId, type: \$tokenType}) {\n    __typename\n    installation {\n      __typename\n      ...InstallationFragment\n    }\n  }\n}\nfragment InstallationFragment on Installation {\n  __typename\n  id\n}"
        )
    }
}
