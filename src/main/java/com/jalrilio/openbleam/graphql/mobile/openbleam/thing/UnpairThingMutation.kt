/*
 * Defines an Apollo GraphQL mutation that unpairs a thing given its id and reads back the unpaired
 * thing's type name and id. On the request side, the id travels through the variables object as
 * the NXRN custom scalar, and composeRequestBody joins it with QUERY_DOCUMENT and operationId. On
 * the response side, responseFieldMapper builds Data, whose companion invoke reads unpairThing,
 * which in turn reads Thing. Each marshaller writes the same fields by the same RESPONSE_FIELDS
 * indices its reader uses, so the two must change together.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing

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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType
import java.net.URI
import okio.ByteString

data class UnpairThingMutation(
    val id: URI
) : Mutation<UnpairThingMutation.Data, UnpairThingMutation.Data, Operation.Variables>, SimpleOperation<UnpairThingMutation.Data> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any> =
            mutableMapOf<String, Any>().apply {
                // The key must equal the $id variable name in QUERY_DOCUMENT.
                put("id", id)
            }

        // Relies on the adapter registered for CustomType.NXRN to turn the URI into its wire form.
        override fun marshaller(): InputFieldMarshaller =
            InputFieldMarshaller { writer ->
                writer.writeCustom("id", CustomType.NXRN, id)
            }
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
        ResponseFieldMapper { Data(it) }

    override fun queryDocument(): String =
        QUERY_DOCUMENT

    /**
     * Data serves as both the response type and the wrapped result, so it is returned unchanged.
     */
    override fun wrapData(data: Data?): Data? =
        data

    override fun variables(): Operation.Variables =
        variables

    /**
     * The flags decide whether the body carries the document text, the persisted-query hash, or
     * both.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
        OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Sent as the persisted-query identifier, so it should stay paired with QUERY_DOCUMENT.
     */
    override fun operationId(): String =
        "a2562a58c9f3a54bc295e77b61f5153f9cd05e66d8bd48bde4c9cec4a77e2cd4"

    override fun name(): OperationName =
        OPERATION_NAME

    data class Data(
        val unpairThing: UnpairThing?
    ) : Operation.Data {
        /**
         * A null unpairThing passes a null marshaller, which writes the field as null.
         */
        @Suppress("DuplicatedCode")
        override fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], unpairThing?.marshaller())
            }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(
                    "unpairThing", "unpairThing",
                    mapOf("input" to mapOf("id" to mapOf("kind" to "Variable", "variableName" to "id"))),
                    true,
                    null
                )
            )

            /**
             * If the response holds null for unpairThing, the lambda is not run and Data carries
             * null.
             */
            operator fun invoke(reader: ResponseReader): Data =
                Data(
                    unpairThing = reader.readObject(RESPONSE_FIELDS[0]) { UnpairThing(it) }
                )
        }
    }

    data class UnpairThing(
        val __typename: String,
        val thing: Thing
    ) {
        @Suppress("DuplicatedCode")
        fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // Index 1 must stay aligned with "thing" in RESPONSE_FIELDS; reordering the array
                // silently swaps fields.
                writer.writeObject(RESPONSE_FIELDS[1], thing.marshaller())
            }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("thing", "thing", null, false, null)
            )

            /**
             * The !! calls throw NullPointerException if the server omits either non-null field.
             */
            operator fun invoke(reader: ResponseReader): UnpairThing =
                UnpairThing(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    thing = reader.readObject(RESPONSE_FIELDS[1]) { Thing(it) }!!
                )
        }
    }

    data class Thing(
        val __typename: String,
        val id: URI
    ) {
        @Suppress("DuplicatedCode")
        fun marshaller(): ResponseFieldMarshaller =
            ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // The cast is needed because writeCustom takes a CustomTypeField, while the array
                // is typed as plain ResponseField.
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null)
            )

            /**
             * readCustomType uses the NXRN adapter to produce the URI; a missing value fails at
             * the !!.
             */
            operator fun invoke(reader: ResponseReader): Thing =
                Thing(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                )
        }
    }

    companion object {
        /**
         * Must match the operation name written in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName =
            object : OperationName {
                override fun name(): String =
                    "UnpairThingMutation"
            }

        /**
         * ${'$'} puts a literal dollar sign into the raw string, so the document contains $id.
         * Minifying runs once, when the class initializes.
         */
        private val QUERY_DOCUMENT: String =
            QueryDocumentMinifier.minify(
                """
                mutation UnpairThingMutation(${'$'}id: NXRN!) {
                  unpairThing(input: {id: ${'$'}id}) {
                    __typename
                    thing {
                      __typename
                      id
                    }
                  }
                }
                """.trimIndent()
            )
    }
}
