/*
 * Defines an Apollo GraphQL query that fetches one page of things, filtered by an optional
 * ThingQuery input. Apollo sends the request through the variables object and composeRequestBody,
 * which pairs the operation id and minified document with the serialized input. The response comes
 * back through responseFieldMapper: Data builds Things, Things builds Page and a list of Item, and
 * each Item hands its fields to ThingFragment. The marshaller methods write the same tree back
 * out. In each class, reading and writing use the same positional indices into that class's
 * RESPONSE_FIELDS array.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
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
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment.ThingFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.ThingQuery
import okio.ByteString

/**
 * With the default Input.absent(), the query variable is left out of the request entirely rather
 * than sent as null.
 */
data class GetThingsQuery(val query: Input<ThingQuery> = Input.absent()) : Query<GetThingsQuery.Data, GetThingsQuery.Data, Operation.Variables>, SimpleOperation<GetThingsQuery.Data> {
  /**
   * Marked transient, so Java serialization of this data class skips the variables object; the
   * object reads query from the enclosing instance.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // An absent input writes nothing. An input that is defined but holds null writes the key
        // with a null object, since value?.marshaller() yields null.
        if (query.defined) {
          writer.writeObject("query", query.value?.marshaller())
        }
      }
    }

    // Applies the same defined rule as marshal, so the map has a "query" key exactly when the
    // marshaller would write one.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (query.defined) {
        result["query"] = query.value
      }

      return result
    }
  }

  /**
   * Data is both the raw and the wrapped result type, so no conversion is needed.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the fixed hash constant that the request composer can use to identify the operation
   * when persisted queries are enabled.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Each response is parsed by the Data companion's invoke operator, which walks the reader from
   * the root field down.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data(responseReader)
  }

  override fun variables(): Operation.Variables = variables

  /**
   * The composer decides from the two flags whether the body carries the id, the full document or
   * both, and uses scalarTypeAdapters to encode the variables.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = autoPersistQueries,
          withQueryDocument = withQueryDocument,
          scalarTypeAdapters = scalarTypeAdapters
      )

  data class Data(val things: Things) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], things.marshaller())
    }

    companion object {
      /**
       * The "Variable" argument entry tells the reader that the value of the things argument comes
       * from the operation variable named query.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("things", "things", mapOf<String, Any>(
          "query" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "query"
          )
        ), false, null)
      )

      /**
       * The field is declared non-optional (false), so a missing or null things object fails here
       * with a NullPointerException.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          things = readObject<Things>(RESPONSE_FIELDS[0]) { reader ->
              Things(reader)
          }!!
        )
      }
    }
  }

  data class Things(
    val __typename: String,
    val page: Page,
    val items: List<Item>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], page.marshaller())
      // Writes each item through its own marshaller, which keeps the list in response order.
      writer.writeList(RESPONSE_FIELDS[2], items) { value, listItemWriter ->
          value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("page", "page", null, false, null),
        ResponseField.forList("items", "items", null, false, null)
      )

      /**
       * Every field uses !!, so a null __typename, page or items list fails. So does a null
       * element inside items, through map { it!! }.
       */
      operator fun invoke(reader: ResponseReader): Things = reader.run {
        Things(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          page = readObject<Page>(RESPONSE_FIELDS[1]) { reader ->
              Page(reader)
          }!!,
          items = readList<Item>(RESPONSE_FIELDS[2]) { reader ->
              reader.readObject<Item> { reader ->
                  Item(reader)
              }
          }!!.map { it!! }
        )
      }
    }
  }

  data class Page(
    val __typename: String,
    val start: Int,
    val total: Long,
    val totalPages: Int,
    val hasNext: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], start)
      // total uses the custom LONG scalar. The cast is needed because writeCustom takes a
      // CustomTypeField, and the configured scalar adapter encodes the Long.
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, total)
      writer.writeInt(RESPONSE_FIELDS[3], totalPages)
      writer.writeBoolean(RESPONSE_FIELDS[4], hasNext)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("start", "start", null, false, null),
        ResponseField.forCustomType("total", "total", null, false, CustomType.LONG,
            null),
        ResponseField.forInt("totalPages", "totalPages", null, false, null),
        ResponseField.forBoolean("hasNext", "hasNext", null, false, null)
      )

      /**
       * A null in any of the five fields throws, because all are declared non-optional.
       */
      operator fun invoke(reader: ResponseReader): Page = reader.run {
        Page(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          start = readInt(RESPONSE_FIELDS[1])!!,
          total = readCustomType<Long>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!,
          totalPages = readInt(RESPONSE_FIELDS[3])!!,
          hasNext = readBoolean(RESPONSE_FIELDS[4])!!
        )
      }
    }
  }

  data class Item(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The fragment writes into the same writer, so its fields sit beside __typename at the same
      // level instead of in a nested object.
      fragments.marshaller().marshal(writer)
    }

    data class Fragments(val thingFragment: ThingFragment) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(thingFragment.marshaller())
      }

      companion object {
        /**
         * A fragment field with null conditions, so the fragment is read for every item whatever
         * its type.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forFragment("__typename", "__typename", null))

        /**
         * Reads from the same reader as the enclosing Item, so ThingFragment sees the item's
         * fields directly. The !! fails if the fragment yields null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          Fragments(
              thingFragment = readFragment<ThingFragment>(RESPONSE_FIELDS[0]) { reader ->
              ThingFragment(reader)
            }!!
          )
                                                                }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads __typename first and then passes the same reader to Fragments, which parses the rest
       * of the item's fields.
       */
      operator fun invoke(reader: ResponseReader): Item = reader.run {
        Item(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }
  }

  companion object {
    private const val OPERATION_ID: String = "216288e6e06853145f88fa3100cffd70941484626d5d67543a7d26ae9248f213"

    /**
     * ${'$'} puts a literal dollar sign into the raw string. trimMargin strips the leading |
     * markers, and minify then compacts the whitespace. The ThingFragment and AttributeFragment
     * definitions are included because the query spreads ThingFragment, and ThingFragment spreads
     * AttributeFragment.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query GetThings(${'$'}query: ThingQuery) {
          |  things(query: ${'$'}query) {
          |    __typename
          |    page {
          |      __typename
          |      start
          |      total
          |      totalPages
          |      hasNext
          |    }
          |    items {
          |      __typename
          |      ...ThingFragment
          |    }
          |  }
          |}
          |fragment ThingFragment on Thing {
          |  __typename
          |  id
          |  workspace {
          |    __typename
          |    nodeId
          |  }
          |  nameAttribute {
          |    __typename
          |    ...AttributeFragment
          |  }
          |  uniqueId {
          |    __typename
          |    ...AttributeFragment
          |  }
          |  image {
          |    __typename
          |    ...AttributeFragment
          |  }
          |  labels
          |  bleam {
          |    __typename
          |    ubcode
          |  }
          |}
          |fragment AttributeFragment on Attribute {
          |  __typename
          |  key
          |  value
          |  values {
          |    __typename
          |    language
          |    value
          |  }
          |}
          """.trimMargin()
    )

    /**
     * Returns "GetThings", the same name the query document declares.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetThings"
    }
  }
}
