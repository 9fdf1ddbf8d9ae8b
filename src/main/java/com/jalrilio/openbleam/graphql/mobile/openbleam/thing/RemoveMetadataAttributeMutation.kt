/*
 * Sends a GraphQL mutation that removes the metadata attribute named by key from the item
 * identified by id, then reads back that item's typename and id. The client takes the request from
 * composeRequestBody, which combines the operation id, the minified QUERY_DOCUMENT and the
 * variables object. The client parses the reply through responseFieldMapper, which walks Data,
 * then RemoveMetadataAttribute, then Item. Each of these classes reads and writes its fields
 * through its own RESPONSE_FIELDS array. The index used in invoke and in marshaller must therefore
 * point to the same field.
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
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType
import java.net.URI
import okio.ByteString

data class RemoveMetadataAttributeMutation(
    val id: URI,
    val key: String
) : Mutation<RemoveMetadataAttributeMutation.Data, RemoveMetadataAttributeMutation.Data, Operation.Variables>, SimpleOperation<RemoveMetadataAttributeMutation.Data> {
    /**
     * This fixed hash is the operation id sent with the request, so it is tied to the exact text
     * of QUERY_DOCUMENT.
     */
    override fun operationId(): String =
            "1359824a6258393033e7d4aaf8235366e073d80978cdd91257f80cca82403a9b"

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Data is both the raw and the wrapped result type, so the parsed value is passed through
     * unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Transient keeps this anonymous Variables object out of Java serialization of the data class.
     * It is built once per instance and reads id and key from the enclosing mutation whenever it
     * is asked.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().also { result ->
            result["id"] = this@RemoveMetadataAttributeMutation.id
            result["key"] = this@RemoveMetadataAttributeMutation.key
        }

        // id is written with writeCustom under CustomType.NXRN, so the scalar adapter registered
        // for that type converts the URI. key is written as a plain string.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("id", CustomType.NXRN,
                    this@RemoveMetadataAttributeMutation.id)
            writer.writeString("key", this@RemoveMetadataAttributeMutation.key)
        }
    }

    override fun variables(): Operation.Variables = variables

    override fun responseFieldMapper(): ResponseFieldMapper<Data> =
            ResponseFieldMapper.invoke { responseReader ->
        Data.invoke(responseReader)
    }

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Apollo's composer uses the two flags to decide whether the body carries the query text, the
     * persisted-query data or both.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(
                this@RemoveMetadataAttributeMutation, autoPersistQueries, withQueryDocument,
                scalarTypeAdapters)

    data class Data(
        val removeMetadataAttribute: RemoveMetadataAttribute?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer -> 
                writer.writeObject(RESPONSE_FIELDS[0], this.removeMetadataAttribute?.marshaller())
        }

        companion object {
            /**
             * The argument map records that the field was requested with an input object built
             * from the variables id and key. The true flag marks the field optional, so a null
             * reply gives Data(null) rather than a failure.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forObject("removeMetadataAttribute",
                        "removeMetadataAttribute", mapOf<String, Any>("input"
                        to mapOf<String, Any>("id" to mapOf<String, Any>("kind" to "Variable",
                        "variableName" to "id"), "key" to mapOf<String, Any>("kind" to "Variable",
                        "variableName" to "key"))), true, null))
            /**
             * readObject yields null when the field is null in the reply, and Data keeps that null
             * as it is.
             */
            operator fun invoke(reader: ResponseReader): Data {
                val removeMetadataAttribute = reader.readObject<RemoveMetadataAttribute>(
                            RESPONSE_FIELDS[0]
                        ) { reader -> 
                RemoveMetadataAttribute.invoke(reader)
                }
                return Data(removeMetadataAttribute)
            }
        }
    }

    data class RemoveMetadataAttribute(
        val __typename: String,
        val item: Item
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer -> 
                writer.writeString(RESPONSE_FIELDS[0], this.__typename)
                writer.writeObject(RESPONSE_FIELDS[1], this.item.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forString("__typename", "__typename", null, false, null),
                        ResponseField.forObject("item", "item", null, false, null))
            operator fun invoke(reader: ResponseReader): RemoveMetadataAttribute {
                // Both fields are declared non-optional. Here !! turns a missing __typename or
                // item into a NullPointerException instead of a half-built object.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val item = reader.readObject<Item>(RESPONSE_FIELDS[1]) { reader -> 
                Item.invoke(reader)
                }!!
                return RemoveMetadataAttribute(__typename, item)
            }
        }
    }

    data class Item(
        val __typename: String,
        val id: URI
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer -> 
                writer.writeString(RESPONSE_FIELDS[0], this.__typename)
                // RESPONSE_FIELDS is typed as plain ResponseField, so the cast is needed. Index 1
                // was built with forCustomType, so the cast matches.
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this.id)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                        ResponseField.forString("__typename", "__typename", null, false, null),
                        ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null))
            operator fun invoke(reader: ResponseReader): Item {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                // The NXRN scalar adapter converts the raw value into a URI. A null value fails at
                // !! just like the string field above.
                val id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as
                            ResponseField.CustomTypeField)!!
                return Item(__typename, id)
            }
        }
    }

    companion object {
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "RemoveMetadataAttribute"
        }

        /**
         * The document is minified once, when the companion object is initialised. Each ${'$'}
         * escape emits a literal dollar sign, producing the GraphQL variables $id and $key.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
                |mutation RemoveMetadataAttribute(${'$'}id: NXRN!, ${'$'}key: String!) {
                |  removeMetadataAttribute(input: {id: ${'$'}id, key: ${'$'}key}) {
                |    __typename
                |    item {
                |      __typename
                |      id
                |    }
                |  }
                |}
                """.trimMargin()
        )
    }
}
