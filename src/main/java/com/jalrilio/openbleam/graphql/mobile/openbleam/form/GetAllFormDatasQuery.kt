/*
 * Defines a GraphQL query for the Apollo client that fetches one page of form data entries, with
 * an optional filter and an optional total count. The constructor inputs query and withTotal
 * become operation variables only when they are defined. QUERY_DOCUMENT, OPERATION_ID and
 * OPERATION_NAME describe the request, and composeRequestBody hands the whole operation to
 * Apollo's composer. Responses are parsed from the top down: responseFieldMapper calls
 * Data.invoke, which reads formDatas and then descends through the nested companion invoke
 * functions, each reading its own RESPONSE_FIELDS by index. Each nested marshaller writes the same
 * fields back in the same order, so RESPONSE_FIELDS, invoke, marshaller and the query text must be
 * changed together.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form

import com.apollographql.apollo.api.Input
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
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.FormDataQuery
import okio.ByteString
import java.net.URI

/**
 * Both inputs default to Input.absent(), so a bare GetAllFormDatasQuery() sends no variables and
 * the server applies the document's own defaults, including withTotal = false.
 */
class GetAllFormDatasQuery(
        val query: Input<FormDataQuery> = Input.absent(),
        val withTotal: Input<Boolean> = Input.absent()
) : Query<GetAllFormDatasQuery.Data, GetAllFormDatasQuery.Data, Operation.Variables>, SimpleOperation<GetAllFormDatasQuery.Data> {
    /**
     * Returns the fixed OPERATION_ID constant, which is the same for every instance whatever the
     * variables are.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Data is both the response type and the wrapped type, so the parsed value passes through
     * unchanged, including null.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Entry point for parsing: each response reader goes to Data.invoke, which recursively builds
     * every nested class below.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke<Data> { Data.invoke(it) }

    override fun variables(): Operation.Variables = variables

    @Transient
    private val variables = object : Operation.Variables() {
        // A variable is written only when its Input is defined, so an absent input leaves the key
        // out entirely instead of sending null. A defined Input whose value is null writes an
        // explicit null.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
            if (query.defined) {
                // The FormDataQuery input object serializes itself through its own marshaller, and
                // a null value yields a null object.
                writer.writeObject("query", query.value?.marshaller())
            }
            if (withTotal.defined) {
                writer.writeBoolean("withTotal", withTotal.value)
            }
        }

        // linkedMapOf keeps insertion order, so query always comes before withTotal, the same
        // order marshaller uses. For example, if only withTotal is defined as true, the result is
        // {withTotal=true}.
        override fun valueMap(): Map<String, Any?> = linkedMapOf<String, Any?>().apply {
            if (query.defined) {
                put("query", query.value)
            }
            if (withTotal.defined) {
                put("withTotal", withTotal.value)
            }
        }
    }

    /**
     * Passes this operation to Apollo's composer, which takes the id, document, name and variables
     * from the methods above. The two flags and the adapters are passed through unchanged.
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

    /**
     * Root of the response. formDatas is nullable because the fifth forObject argument is true, so
     * a null formDatas gives Data(null) instead of an exception.
     */
    data class Data(
            val formDatas: FormDatas?
    ) : Operation.Data {

        companion object {
            /**
             * The arguments map binds the field's query argument to the operation's query
             * variable, mirroring formDatas(query: $query) in the document.
             */
            val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forObject("formDatas", "formDatas",
                            mapOf("query" to 
                                    mapOf("kind" to "Variable", "variableName" to "query")
                            ), true, null
                    )
            )

            operator fun invoke(reader: ResponseReader): Data = Data(
                    reader.readObject<FormDatas>(
                            field = RESPONSE_FIELDS[0]) {
                        FormDatas.invoke(it)
                    }
            )
        }

        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeObject(RESPONSE_FIELDS[0], formDatas?.marshaller())
        }
    }

    /**
     * One page of results: page metadata plus the item list, both required.
     */
    data class FormDatas(
            val __typename: String,
            val page: Page,
            val items: List<Item>
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeObject(RESPONSE_FIELDS[1], page.marshaller())
            // writeList passes the list and a nested writer to the lambda, and each Item writes
            // itself as an object in list order.
            writer.writeList(RESPONSE_FIELDS[2], items) { value, writer ->
                value?.forEach { value ->
                    writer.writeObject(value.marshaller())
                }
            }
        }

        companion object {
            val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forObject("page", "page", null, false, null),
                    ResponseField.forList("items", "items", null, false, null)
            )

            /**
             * Every field here is required. A missing __typename, page or items, or any null
             * element in items, fails with a NullPointerException from the !! operators instead of
             * producing a partial object.
             */
            operator fun invoke(reader: ResponseReader): FormDatas = FormDatas(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    page = reader.readObject<Page>(RESPONSE_FIELDS[1]) { Page.invoke(it) }!!,
                    items = reader.readList<Item>(RESPONSE_FIELDS[2]) {
                        it.readObject<Item> { Item.invoke(it) }
                    }!!.map { it!! }
            )
        }
    }

    data class Page(
            val __typename: String,
            val total: Long?,
            val hasNext: Boolean
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // total is a custom scalar, so the field is cast to CustomTypeField to let writeCustom
            // use the CustomType.LONG adapter.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, total)
            writer.writeBoolean(RESPONSE_FIELDS[2], hasNext)
        }

        companion object {
            val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forCustomType("total", "total", null, true, CustomType.LONG, listOf(
                            ResponseField.Condition.booleanCondition(
                                    "withTotal", inverted = false)
                    )),
                    ResponseField.forBoolean("hasNext", "hasNext", null, false, null)
            )

            /**
             * total has no !! because it may be skipped. For example, withTotal =
             * Input.optional(true) can yield a Long such as 42, while the default constructor
             * always yields null here.
             */
            operator fun invoke(reader: ResponseReader): Page = Page(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    total = reader.readCustomType<Long>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
                    hasNext = reader.readBoolean(RESPONSE_FIELDS[2])!!
            )
        }
    }

    /**
     * id is read through the CustomType.NXRN adapter and held as a URI. creationDate is read
     * through the CustomType.DATETIME adapter and held as a String.
     */
    data class Item(
            val __typename: String,
            val id: URI,
            val creationDate: String,
            val formTemplate: FormTemplate,
            val user: User,
            val data: List<Data1>
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, creationDate)
            writer.writeObject(RESPONSE_FIELDS[3], formTemplate.marshaller())
            writer.writeObject(RESPONSE_FIELDS[4], user.marshaller())
            writer.writeList(RESPONSE_FIELDS[5], data) { value, writer ->
                value?.forEach { value ->
                    writer.writeObject(value.marshaller())
                }
            }
        }

        companion object {
            /**
             * invoke and marshaller both rely on this index order: RESPONSE_FIELDS[5] is data, so
             * inserting a field shifts every later index in both places.
             */
            val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
                    ResponseField.forCustomType("creationDate", "creationDate", null, false, CustomType.DATETIME, null),
                    ResponseField.forObject("formTemplate", "formTemplate", null, false, null),
                    ResponseField.forObject("user", "user", null, false, null),
                    ResponseField.forList("data", "data", null, false, null)
            )

            /**
             * All six fields are required. data is read element by element through Data1.invoke
             * and then checked with !!, so an empty list gives an empty data list but a null entry
             * throws.
             */
            operator fun invoke(reader: ResponseReader): Item = Item(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                    creationDate = reader.readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!,
                    formTemplate = reader.readObject<FormTemplate>(RESPONSE_FIELDS[3]) { FormTemplate.invoke(it) }!!,
                    user = reader.readObject<User>(RESPONSE_FIELDS[4]) { User.invoke(it) }!!,
                    data = reader.readList<Data1>(RESPONSE_FIELDS[5]) {
                        it.readObject<Data1> { Data1.invoke(it) }
                    }!!.map { it!! }
            )
        }
    }

    /**
     * The form template an entry belongs to, whose id also goes through the CustomType.NXRN
     * adapter.
     */
    data class FormTemplate(
            val __typename: String,
            val id: URI,
            val name: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            writer.writeString(RESPONSE_FIELDS[2], name)
        }

        companion object {
            val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
                    ResponseField.forString("name", "name", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): FormTemplate = FormTemplate(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                    name = reader.readString(RESPONSE_FIELDS[2])!!
            )
        }
    }

    /**
     * Wraps a Node. Only the node's two name fields may be null.
     */
    data class User(
            val __typename: String,
            val node: Node
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeObject(RESPONSE_FIELDS[1], node.marshaller())
        }

        companion object {
            val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forObject("node", "node", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): User = User(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    node = reader.readObject<Node>(RESPONSE_FIELDS[1]) { Node.invoke(it) }!!
            )
        }
    }

    data class Node(
            val __typename: String,
            val firstName: String?,
            val lastName: String?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // writeString accepts null, so a missing name is written back as null.
            writer.writeString(RESPONSE_FIELDS[1], firstName)
            writer.writeString(RESPONSE_FIELDS[2], lastName)
        }

        companion object {
            val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("firstName", "firstName", null, true, null),
                    ResponseField.forString("lastName", "lastName", null, true, null)
            )

            /**
             * firstName and lastName have no !!, so a null from the server stays null, while
             * __typename is still required.
             */
            operator fun invoke(reader: ResponseReader): Node = Node(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    firstName = reader.readString(RESPONSE_FIELDS[1]),
                    lastName = reader.readString(RESPONSE_FIELDS[2])
            )
        }
    }

    /**
     * One named value in a form entry. It has five nullable typed slots, and nothing in this class
     * ensures exactly one of them is set, so callers must handle several slots or none being
     * non-null.
     */
    data class Data1(
            val __typename: String,
            val name: String,
            val stringValue: String?,
            val intValue: Int?,
            val floatValue: Double?,
            val boolValue: Boolean?,
            val stringArrayValue: List<String>?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], name)
            writer.writeString(RESPONSE_FIELDS[2], stringValue)
            writer.writeInt(RESPONSE_FIELDS[3], intValue)
            writer.writeDouble(RESPONSE_FIELDS[4], floatValue)
            writer.writeBoolean(RESPONSE_FIELDS[5], boolValue)
            // stringArrayValue may be null, and in that case value?.forEach writes no elements.
            writer.writeList(RESPONSE_FIELDS[6], stringArrayValue) { value, writer ->
                value?.forEach { value ->
                    writer.writeString(value)
                }
            }
        }

        companion object {
            val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("name", "name", null, false, null),
                    ResponseField.forString("stringValue", "stringValue", null, true, null),
                    ResponseField.forInt("intValue", "intValue", null, true, null),
                    ResponseField.forDouble("floatValue", "floatValue", null, true, null),
                    ResponseField.forBoolean("boolValue", "boolValue", null, true, null),
                    ResponseField.forList("stringArrayValue", "stringArrayValue", null, true, null)
            )

            /**
             * floatValue is read as a Double through readDouble. stringArrayValue uses ?.map, so a
             * null list stays null, but a null element inside a present list throws.
             */
            operator fun invoke(reader: ResponseReader): Data1 = Data1(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    name = reader.readString(RESPONSE_FIELDS[1])!!,
                    stringValue = reader.readString(RESPONSE_FIELDS[2]),
                    intValue = reader.readInt(RESPONSE_FIELDS[3]),
                    floatValue = reader.readDouble(RESPONSE_FIELDS[4]),
                    boolValue = reader.readBoolean(RESPONSE_FIELDS[5]),
                    stringArrayValue = reader.readList<String>(RESPONSE_FIELDS[6]) {
                        it.readString()
                    }?.map { it!! }
            )
        }
    }

    /**
     * Equality depends only on the two inputs, so two queries built from equal Inputs compare
     * equal. The transient variables object plays no part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetAllFormDatasQuery) return false
        return (this.query == other.query) && (this.withTotal == other.withTotal)
    }

    override fun hashCode(): Int {
                // Uses the usual multiplier of 31. For example, a query hash of 3 and a withTotal
                // hash of 5 give 31 * 3 + 5 = 98.
                var result = query.hashCode()
        result = 31 * result + withTotal.hashCode()
        return result
    }

    override fun toString(): String = "GetAllFormDatasQuery(query=$query, withTotal=$withTotal)"

    companion object {
        /**
         * Fixed identifier returned by operationId(). It is stored as given and not computed at
         * runtime in this class.
         */
        val OPERATION_ID: String = "d99d0ae71c0f0e3701a94c79d626e84b2b5ee99079dfe569bea8e6a0d9bcfcb3"

        /**
         * The minifier compacts the text before it is used. Each $ is written as ${'$'} so Kotlin
         * does not read it as a string template, and withTotal defaults to false inside the
         * document itself.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
      query GetAllFormDatas(${'$'}query: FormDataQuery, ${'$'}withTotal: Boolean = false) {
        formDatas(query: ${'$'}query) {
          __typename
          page {
            __typename
            total @include(if: ${'$'}withTotal)
            hasNext
          }
          items {
            __typename
            id
            creationDate
            formTemplate {
              __typename
              id
              name
            }
            user {
              __typename
              node {
                __typename
                firstName
                lastName
              }
            }
            data {
              __typename
              name
              stringValue
              intValue
              floatValue
              boolValue
              stringArrayValue
            }
          }
        }
      }
        """
        )

        /**
         * Returned by name(). It matches the operation name GetAllFormDatas declared in
         * QUERY_DOCUMENT.
         */
        val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String = "GetAllFormDatas"
        }
    }
}
