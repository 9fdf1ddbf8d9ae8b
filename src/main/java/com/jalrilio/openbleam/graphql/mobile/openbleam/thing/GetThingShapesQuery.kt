/*
 * Defines the Apollo GraphQL query GetThingShapes, which sends an optional ThingShapeQuery
 * variable and parses the thingShapes result into typed objects. To send it, composeRequestBody
 * hands this operation to OperationRequestBodyComposer, which reads operationId, queryDocument and
 * variables. The response is read through responseFieldMapper into Data, which builds ThingShapes,
 * then its Page and Items, and each Item then builds a ThingShapeFragment. Each nested class keeps
 * a companion RESPONSE_FIELDS array whose indices are shared by its invoke reader and its
 * marshaller, so the order of those arrays must stay fixed. Required fields are forced with !!, so
 * a null or missing one throws NullPointerException while parsing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing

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
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment.ThingShapeFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.ThingShapeQuery
import okio.ByteString

/**
 * The query input defaults to absent, and equals and hashCode look only at it, so two instances
 * built with equal inputs compare equal.
 */
class GetThingShapesQuery(
  val query: Input<ThingShapeQuery> = Input.absent()
) : Query<GetThingShapesQuery.Data, GetThingShapesQuery.Data, Operation.Variables>, SimpleOperation<GetThingShapesQuery.Data> {
  /**
   * A fixed hash string identifying this operation, passed along with the document when the
   * request body is composed.
   */
  override fun operationId(): String =
      "980e3446c481c288a94f364e08cd438ea3ccb4a0ee15bfeec010633b5f949a9f"

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Delegates the whole body layout to the composer; the two flags decide whether the id, the
   * document text or both are included.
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

  override fun variables(): Operation.Variables = variables

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // An absent input leaves the key out of the map entirely, while a defined input whose value
      // is null still adds the key "query" with a null value.
      if (query.defined) {
        put("query", query.value)
      }
    }

    // Follows the same defined check as valueMap, so the JSON variables and the value map stay in
    // step; a defined null input passes null to writeObject.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
        if (query.defined) {
          writer.writeObject("query", query.value?.marshaller())
        }
      }
  }

  /**
   * Returns the parsed Data unchanged, since this query's Data and wrapped types are the same.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Each response object becomes a Data by calling the companion invoke operator with the reader.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    Data(it)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other is GetThingShapesQuery) {
      if (this.query == other.query)
        return true
    }

    return false
  }

  override fun hashCode(): Int = query.hashCode()

  override fun toString(): String = "GetThingShapesQuery(query=$query)"

  class Data(
    val thingShapes: ThingShapes
  ) : Operation.Data {
    /**
     * Writes thingShapes back in response shape, using the same field descriptor the reader uses.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], thingShapes.marshaller())
      }

    companion object {
      /**
       * The argument map marks "query" as a Variable reference, so the field's argument is taken
       * from the operation variable named query rather than from a literal value.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forObject(
          responseName = "thingShapes",
          fieldName = "thingShapes",
          arguments = mapOf<String, Any>(
            "query" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "query"
            )
          ),
          optional = false,
          conditions = null
        )
      )

      /**
       * A null thingShapes makes !! throw, because the field is declared non-optional.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        thingShapes = reader.readObject(RESPONSE_FIELDS[0]) {
          ThingShapes(it)
        }!!
      )
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is Data) {
        if (this.thingShapes == other.thingShapes)
          return true
      }

      return false
    }

    override fun hashCode(): Int = thingShapes.hashCode()

    override fun toString(): String = "Data(thingShapes=$thingShapes)"
  }

  /**
   * Holds one page of results: its paging details and the list of items in it.
   */
  class ThingShapes(
    val __typename: String,
    val page: Page,
    val items: List<Item>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], page.marshaller())
        // The writer hands the list back as a nullable value, so the items are written one by one
        // only when it is non-null.
        writer.writeList(RESPONSE_FIELDS[2], items) { value, listItemWriter ->
          value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
          }
        }
      }

    companion object {
      /**
       * Index 0 is __typename, 1 is page and 2 is items, matching both the marshaller and invoke.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("page", "page", null, false, null),
        ResponseField.forList("items", "items", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): ThingShapes = ThingShapes(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        page = reader.readObject(RESPONSE_FIELDS[1]) {
          Page(it)
        }!!,
        items = reader.readList(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject {
            Item(it)
          }
        }!!.map { it!! }
      )
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is ThingShapes) {
        if (this.__typename == other.__typename &&
              this.page == other.page &&
              this.items == other.items)
          return true
      }

      return false
    }

    /**
     * Combines the fields with the usual 31 multiplier, in the same order that equals compares
     * them.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 *result + page.hashCode()
      result = 31 *result + items.hashCode()
      return result
    }

    override fun toString(): String =
      "ThingShapes(__typename=$__typename, page=$page, items=$items)"
  }

  /**
   * Paging details for the result. total is a Long read through a custom scalar, while start and
   * totalPages are plain Ints.
   */
  class Page(
    val __typename: String,
    val start: Int,
    val total: Long,
    val totalPages: Int,
    val hasNext: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], start)
        // The cast is needed because the array is typed as ResponseField, and writeCustom needs
        // the CustomTypeField that carries CustomType.LONG.
        writer.writeCustom(RESPONSE_FIELDS[2] as
            ResponseField.CustomTypeField, total)
        writer.writeInt(RESPONSE_FIELDS[3], totalPages)
        writer.writeBoolean(RESPONSE_FIELDS[4], hasNext)
      }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("start", "start", null, false, null),
        ResponseField.forCustomType("total", "total", null, false, CustomType.LONG, null),
        ResponseField.forInt("totalPages", "totalPages", null, false, null),
        ResponseField.forBoolean("hasNext", "hasNext", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Page = Page(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        start = reader.readInt(RESPONSE_FIELDS[1])!!,
        total = reader.readCustomType<Long>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!,
        totalPages = reader.readInt(RESPONSE_FIELDS[3])!!,
        hasNext = reader.readBoolean(RESPONSE_FIELDS[4])!!
      )
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is Page) {
        if (this.__typename == other.__typename &&
              this.start == other.start &&
              this.total == other.total &&
              this.totalPages == other.totalPages &&
              this.hasNext == other.hasNext)
          return true
      }

      return false
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      // Adds the Ints directly and maps hasNext to 1 or 0. For example, with every other field
      // equal, a page with hasNext true hashes one higher than the same page with hasNext false.
      result = 31 *result + start
      result = 31 *result + total.hashCode()
      result = 31 *result + totalPages
      result = 31 *result + (if (hasNext) 1 else 0)
      return result
    }

    override fun toString(): String =
      "Page(__typename=$__typename, start=$start, total=$total, totalPages=$totalPages, hasNext=$hasNext)"
  }

  /**
   * One shape entry. Its data is held in a fragment read from the same JSON object as its
   * __typename.
   */
  class Item(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The fragment marshaller writes into the same writer, so its fields land in the item's
        // own object rather than in a nested one.
        fragments.marshaller().marshal(writer)
      }

    /**
     * Wraps the ThingShapeFragment that the query document spreads into each item.
     */
    class Fragments(
      val thingShapeFragment: ThingShapeFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
          writer.writeFragment(thingShapeFragment.marshaller())
        }

      companion object {
        /**
         * A fragment descriptor keyed on __typename, with no type conditions attached.
         */
        private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          thingShapeFragment = reader.readFragment(RESPONSE_FIELDS[0]) {
            ThingShapeFragment(it)
          }!!
        )
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) {
          return true
        }
        if (other is Fragments) {
          if (this.thingShapeFragment == other.thingShapeFragment)
            return true
        }

        return false
      }

      override fun hashCode(): Int = thingShapeFragment.hashCode()

      override fun toString(): String = "Fragments(thingShapeFragment=$thingShapeFragment)"
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments reads from the same reader after __typename, so both values come from the same
       * JSON object.
       */
      operator fun invoke(reader: ResponseReader): Item = Item(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other is Item) {
        if (this.__typename == other.__typename &&
              this.fragments == other.fragments)
          return true
      }

      return false
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 *result + fragments.hashCode()
      return result
    }

    override fun toString(): String = "Item(__typename=$__typename, fragments=$fragments)"
  }

  companion object {
    /**
     * The document is minified once per class load. It includes the ThingShapeFragment and
     * AttributeFragment definitions that the query spreads, so the text sent is complete on its
     * own. Its field list must stay in step with the parsing classes above.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query GetThingShapes(\$query: ThingShapeQuery) {\n" +
        "  thingShapes(query: \$query) {\n" +
        "    __typename\n" +
        "    page {\n" +
        "      __typename\n" +
        "      start\n" +
        "      total\n" +
        "      totalPages\n" +
        "      hasNext\n" +
        "    }\n" +
        "    items {\n" +
        "      __typename\n" +
        "      ...ThingShapeFragment\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        "fragment ThingShapeFragment on ThingShape {\n" +
        "  __typename\n" +
        "  id\n" +
        "  workspace {\n" +
        "    __typename\n" +
        "    nodeId\n" +
        "  }\n" +
        "  nameAttribute {\n" +
        "    __typename\n" +
        "    ...AttributeFragment\n" +
        "  }\n" +
        "  externalId\n" +
        "  image {\n" +
        "    __typename\n" +
        "    ...AttributeFragment\n" +
        "  }\n" +
        "  labels\n" +
        "}\n" +
        "fragment AttributeFragment on Attribute {\n" +
        "  __typename\n" +
        "  key\n" +
        "  value\n" +
        "  values {\n" +
        "    __typename\n" +
        "    language\n" +
        "    value\n" +
        "  }\n" +
        "}"
    )

    /**
     * Supplies "GetThingShapes" as the operation name, matching the name in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetThingShapes"
    }
  }
}
