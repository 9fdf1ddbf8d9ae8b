/*
 * Builds an Apollo GraphQL query that asks for at most one thing with a given ubcode inside a
 * given workspace, and turns the JSON reply into a tree of immutable data classes. The query class
 * hands Apollo the minified document, the two variables and a fixed operation id. Apollo then
 * calls responseFieldMapper, which starts at Data(reader) and works down through Things, Item and
 * the nested classes, each reading its fields by index from its own RESPONSE_FIELDS array. Each
 * class's marshaller writes the same fields back in the same order, so array order, constructor
 * order and the query's selection sets must stay in step.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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

/**
 * Data-class equality, hashCode and copy use only ubcode and workspace, so two queries with the
 * same pair compare equal.
 */
data class GetOneThingByUbcodeQuery (val ubcode: String, val workspace: URI) : Query<GetOneThingByUbcodeQuery.Data, GetOneThingByUbcodeQuery.Data, Operation.Variables>, SimpleOperation<GetOneThingByUbcodeQuery.Data> {

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Keys must match the $ubcode and $workspace names in QUERY_DOCUMENT and the variableName
        // entries in Data's RESPONSE_FIELDS, because Apollo resolves those references by name.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
            this["ubcode"] = this@GetOneThingByUbcodeQuery.ubcode
            this["workspace"] = this@GetOneThingByUbcodeQuery.workspace
        }

        // The workspace URI is written through the adapter registered for CustomType.NXRN, so the
        // ScalarTypeAdapters used when sending must provide one for that type.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            writer.writeString("ubcode", this@GetOneThingByUbcodeQuery.ubcode)
            writer.writeCustom("workspace", CustomType.NXRN, this@GetOneThingByUbcodeQuery.workspace)
        }
    }

    /**
     * Apollo calls this with a reader positioned on the response's data object, and parsing goes
     * on through Data.invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Delegates to the library composer, which uses the two flags to decide whether the document
     * text, the operationId, or both go into the request body.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Identifies this exact document for persisted queries, so it must be kept in step with
     * QUERY_DOCUMENT whenever the query text changes.
     */
    override fun operationId(): String = "685ff24c5cb6ab43105fd4b9d69e90ce6544f05b4f143a44da4d1f9fdfc782a2"

    override fun toString() = "GetOneThingByUbcodeQuery(ubcode=$ubcode, workspace=$workspace)" 

    /**
     * Data is already the result type, so it is passed through unchanged, including null.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Data returned for a [GetOneThingByUbcodeQuery], parsed as per the structure of the
     * GraphQL operation.
     */
    data class Data (val things: Things) : Operation.Data {
        /**
         * Writes things under index 0, the same slot Data.invoke reads from.
         */
        override fun marshaller() = ResponseFieldMarshaller {
            it.writeObject(RESPONSE_FIELDS[0], things.marshaller())           
        }
        
        companion object {
            
            /**
             * The argument map mirrors the document's things(query: ...) argument. Entries of kind
             * Variable refer to operation variables by name, and page start 0 with count 1 limits
             * the request to one item.
             */
            private val RESPONSE_FIELDS = arrayOf(
                                                ResponseField.forObject(
                "things",
                "things",
                mapOf("query" to mapOf(            
                                                    "filter" to mapOf(
                                                        "AND" to listOf(                                                     
                                                        mapOf("ubcode" to mapOf("kind" to "Variable", "variableName" to "ubcode")),
                                                        mapOf("workspace" to mapOf("kind" to "Variable", "variableName" to "workspace"))                                                        
                                                        )                                                    
                                                    ),
                                                    "page" to mapOf(
                                                        "start" to "0",
                                                        "count" to "1"                                                    
                                                    )
                                                )),false, null)
            )
            
            /**
             * things is declared non-null, so a null or missing things object makes the !! throw
             * and parsing fails.
             */
            operator fun invoke(reader: ResponseReader) = Data(             
                reader.readObject(RESPONSE_FIELDS[0]) {
                    Things.invoke(it)
                }!!
                
            )
        }
    }

    /**
     * items holds at most what the page allows, here one element, and is an empty list when
     * nothing matches, so callers must handle the empty case.
     */
    data class Things (       
        val __typename: String, 
        val items: List<Item>
        ) {
      fun marshaller() = ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)          
          // value is the list passed to writeList; each Item writes itself as a nested object
          // through its own marshaller.
          it.writeList(RESPONSE_FIELDS[1], items) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) }}          
        }
      companion object {
        private val RESPONSE_FIELDS = arrayOf(         
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("items", "items", null, false, null)
        )
        /**
         * Reads __typename, then items. Both !! checks and map { it!! } reject a null list or null
         * elements, so a reply of items: [null] throws rather than yielding a partial list.
         */
        operator fun invoke(reader: ResponseReader) = Things(
          reader.readString(RESPONSE_FIELDS[0])!!,          
          reader.readList(RESPONSE_FIELDS[1]) { 
            it.readObject { Item.invoke(it) }
          }!!.map { it!! }
        )
      }
    }

    /**
     * bleam is the only nullable object field. id and labels go through custom scalar adapters
     * rather than plain strings.
     */
    data class Item (       
        val __typename: String, 
        val id: URI,
        val nameAttribute: NameAttribute,
        val bleam: Bleam?,
        val labels: List<String>,
        val metadata: Metadata
        ) {
      fun marshaller() = ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)          
          // The cast is needed because RESPONSE_FIELDS is typed as a plain ResponseField array,
          // while writeCustom takes a CustomTypeField.
          it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)          
          it.writeObject(RESPONSE_FIELDS[2], nameAttribute.marshaller())
          it.writeObject(RESPONSE_FIELDS[3],bleam?.marshaller())
          // Each label is written through the CustomType.LABEL adapter, matching how invoke reads
          // them.
          it.writeList(RESPONSE_FIELDS[4], labels) { value, listItemWriter -> value?.forEach{listItemWriter.writeCustom(CustomType.LABEL, it)}}
          it.writeObject(RESPONSE_FIELDS[5], metadata.marshaller())
        }
      companion object {
        private val RESPONSE_FIELDS = arrayOf(         
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
          ResponseField.forObject("nameAttribute", "nameAttribute", null, false, null),
          ResponseField.forObject("bleam", "bleam", null, true, null),
          ResponseField.forList("labels", "labels", null, false, null),
          ResponseField.forObject("metadata", "metadata", null, false, null)
        )
        /**
         * Reads follow the constructor order; bleam is the one object read without !!, so a null
         * bleam in the reply becomes null instead of an error.
         */
        operator fun invoke(reader: ResponseReader) = Item(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,     
          reader.readObject(RESPONSE_FIELDS[2]) { NameAttribute.invoke(it)}!!,     
          reader.readObject(RESPONSE_FIELDS[3]) { Bleam.invoke(it)},     
          reader.readList(RESPONSE_FIELDS[4]) {  it.readCustomType<String>(CustomType.LABEL)}!!.map { it!! },
          reader.readObject(RESPONSE_FIELDS[5]) { Metadata.invoke(it)}!!
        )
      }
    }

    /**
     * value is nullable both in the field definition and in the class, so a thing without a name
     * parses with value = null.
     */
    data class NameAttribute (       
        val __typename: String, 
        val value: String?
        ) {
      fun marshaller() = ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)          
        it.writeString(RESPONSE_FIELDS[1], value)   
        }
      companion object {
        private val RESPONSE_FIELDS = arrayOf(         
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("value", "value", null, true, null)
        )
        operator fun invoke(reader: ResponseReader) = NameAttribute(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readString(RESPONSE_FIELDS[1])          
        )
      }
    }

    /**
     * ubcode is an optional custom scalar of type UBCODE, read and written through that adapter as
     * a String.
     */
    data class Bleam (       
        val __typename: String, 
        val ubcode: String?
        ) {
      fun marshaller() = ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)          
        // The cast matches the one in invoke. A null ubcode is passed to writeCustom unchanged.
        it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, ubcode)      
        }
      companion object {
        private val RESPONSE_FIELDS = arrayOf(         
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("ubcode", "ubcode", null,true, CustomType.UBCODE, null)
        )
        operator fun invoke(reader: ResponseReader) = Bleam(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }

    /**
     * attributes must be present, but it may be empty.
     */
    data class Metadata (       
        val __typename: String, 
        val attributes: List<Attribute>
        ) {
      fun marshaller() = ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)          
          it.writeList(RESPONSE_FIELDS[1], attributes) { value, listItemWriter -> value?.forEach { listItemWriter.writeObject(it.marshaller()) }}          
        }
      companion object {
        private val RESPONSE_FIELDS = arrayOf(         
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("attributes", "attributes", null, false, null)
        )
        /**
         * Same pattern as Things: a null list or any null Attribute element throws during parsing.
         */
        operator fun invoke(reader: ResponseReader) = Metadata(
          reader.readString(RESPONSE_FIELDS[0])!!,          
          reader.readList(RESPONSE_FIELDS[1]) { 
            it.readObject { Attribute.invoke(it) }          }!!.map { it!! }
        )
      }
    }

    /**
     * key is required, while value may be null, matching the nullable flags in RESPONSE_FIELDS
     * below.
     */
    data class Attribute (       
        val __typename: String, 
        val key: String,
        val value: String?
        ) {
      fun marshaller() = ResponseFieldMarshaller {
        it.writeString(RESPONSE_FIELDS[0], __typename)          
          it.writeString(RESPONSE_FIELDS[1], key)       
          it.writeString(RESPONSE_FIELDS[2], value)       
        }
      companion object {
        private val RESPONSE_FIELDS = arrayOf(         
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("key", "key", null, false, null),
          ResponseField.forString("value", "value", null, true, null)
          
        )
        /**
         * Reads by index 0, 1, 2 in constructor order. Only value is left without !!.
         */
        operator fun invoke(reader: ResponseReader) = Attribute(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readString(RESPONSE_FIELDS[1])!!,
          reader.readString(RESPONSE_FIELDS[2])
         )}
    }

    companion object {

        /**
         * The \$ escapes keep Kotlin from interpolating the GraphQL variables. The minifier
         * collapses whitespace before the text is sent. Selection sets here must list the same
         * fields, in the same order, as the RESPONSE_FIELDS arrays.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query GetOneThingByUbcodeQuery(\$ubcode: String!, \$workspace: NXRN!) {\n" +
       		"  things(query: {filter: {AND: [{ ubcode: \$ubcode }, { workspace: \$workspace }]}, page: {start: 0, count: 1}}) {\n" +
       		"    __typename\n" +
       		"    items {\n" +
       		"      __typename\n" +
       		"      id\n" +
       		"      nameAttribute {\n" +
       		"        __typename\n" +
       		"        value\n" +
       		"      }\n" +
       		"      bleam {\n" +
       		"        __typename\n" +
       		"        ubcode\n" +
       		"      }\n" +
       		"      labels\n" +
       		"      metadata {\n" +
       		"        __typename\n" +
       		"        attributes {\n" +
       		"          __typename\n" +
       		"          key\n" +
       		"          value\n" +
       		"        }\n" +
       		"      }\n" +
       		"    }\n" +
       		"  }\n" +
       		"}")

        /**
         * This name must match the operation name written in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME = object : OperationName {
            override fun name(): String = "GetOneThingByUbcodeQuery"
        }
    }    
}
