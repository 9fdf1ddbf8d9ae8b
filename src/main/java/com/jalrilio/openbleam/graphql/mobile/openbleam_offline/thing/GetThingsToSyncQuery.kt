/*
 * Describes a GraphQL query for the Apollo client that fetches one page of things, with paging
 * data and each thing's fields. The client calls variables(), queryDocument() and
 * composeRequestBody() to build the request, then uses responseFieldMapper() to read the response.
 * Reading goes from Data to Things, then to Page and to each Item, whose Fragments hand off to
 * ThingToSyncFragment. Each nested class pairs a marshaller, which writes the object back out,
 * with an invoke reader. Both use the same RESPONSE_FIELDS array, so the array's indices and order
 * must stay aligned with both methods.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing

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
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment.ThingToSyncFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.ThingQuery
import okio.ByteString

/**
 * Both inputs default to Input.absent(), so a bare GetThingsToSyncQuery() sends no variables. In
 * that case the server falls back to the document's default of false for withTotal.
 */
data class GetThingsToSyncQuery(
  val query: Input<ThingQuery> = Input.absent(),
  val withTotal: Input<Boolean> = Input.absent()
) : Query<GetThingsToSyncQuery.Data, GetThingsToSyncQuery.Data, Operation.Variables>, SimpleOperation<GetThingsToSyncQuery.Data> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // An absent input adds no key at all. A defined input whose value is null still adds its
      // key, mapped to null.
      if (query.defined) {
        result["query"] = query.value
      }
      if (withTotal.defined) {
        result["withTotal"] = withTotal.value
      }
      return result
    }

    // Uses the same defined checks as valueMap(), so both views agree on which variables exist.
    // ThingQuery is written through its own marshaller, and a null query writes a null object.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      if (query.defined) {
        writer.writeObject("query", query.value?.marshaller())
      }
      if (withTotal.defined) {
        writer.writeBoolean("withTotal", withTotal.value)
      }
    }
  }

  /**
   * Identifier passed to the request composer with the document, for use when persisted queries
   * are on.
   */
  override fun operationId(): String =
      "770de3802b453b354d2582b9f4803ff4d77225a2422f882603037497d887f8d1"

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data serves as both the raw and the wrapped type, so the response needs no unwrapping.
   */
  override fun wrapData(data: Data?) = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper.invoke { responseReader -> Data.invoke(responseReader) }

  /**
   * Hands off to Apollo's composer, which builds the request body from this operation's id,
   * document, name and variables. The two flags choose whether the persisted-query data and the
   * full document are included.
   */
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

  override fun name(): OperationName = OPERATION_NAME

  data class Data(val things: Things) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], things.marshaller())
    }

    companion object {
      /**
       * The things field takes its query argument by reference to the query variable, not as a
       * literal value. Passing false marks the field as not optional.
       */
      private val RESPONSE_FIELDS = arrayOf(ResponseField.forObject("things", "things",
              mapOf<String, Any>("query" to mapOf<String, Any>("kind" to "Variable", "variableName"
                      to "query")), false, null))

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        // The !! throws if things is missing, in line with its non-optional field.
        val things = readObject<Things>(RESPONSE_FIELDS[0]) { reader ->
          Things.invoke(reader)
        }!!
        Data(things = things)
      }
    }
  }

  data class Things(val __typename: String, val page: Page, val items: List<Item>) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], page.marshaller())
      // Items are written in list order, each through its own marshaller. The value?. guard covers
      // only the nullable type the callback is given.
      writer.writeList(RESPONSE_FIELDS[2], items) { value, listItemWriter -> value?.forEach { item ->
                listItemWriter.writeObject(item.marshaller())
              }
            }
          }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null,
              false, null), ResponseField.forObject("page", "page", null, false, null),
              ResponseField.forList("items", "items", null, false, null))

      operator fun invoke(reader: ResponseReader): Things = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val page = readObject<Page>(RESPONSE_FIELDS[1]) { reader -> Page.invoke(reader) }!!
                // The !! on the list and map { it!! } reject a missing list or any null element.
                // As a result, items never holds nulls.
                val items = readList<Item>(RESPONSE_FIELDS[2]) { listItemReader ->
          listItemReader.readObject<Item> { reader -> Item.invoke(reader) }
        }!!.map { it!! }
        Things(__typename = __typename, page = page, items = items)
      }
    }
  }

  /**
   * start and hasNext are required. total is Long? because the server sends it only when withTotal
   * is true.
   */
  data class Page(
    val __typename: String,
    val start: Int,
    val total: Long?,
    val hasNext: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], start)
      // total goes through the CustomType.LONG adapter, and a null total is written as null.
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, total)
      writer.writeBoolean(RESPONSE_FIELDS[3], hasNext)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null,
              false, null), ResponseField.forInt("start", "start", null, false, null),
              ResponseField.forCustomType("total", "total", null, true, CustomType.LONG,
              listOf(ResponseField.Condition.booleanCondition("withTotal", false))),
              ResponseField.forBoolean("hasNext", "hasNext", null, false, null))

      operator fun invoke(reader: ResponseReader): Page = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val start = readInt(RESPONSE_FIELDS[1])!!
        // There is no !! here, so a missing total stays null. This happens, for example, when
        // withTotal was absent or false.
        val total = readCustomType<Long>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField
                )
        val hasNext = readBoolean(RESPONSE_FIELDS[3])!!
        Page(__typename = __typename, start = start, total = total, hasNext = hasNext)
      }
    }
  }

  data class Item(val __typename: String, val fragments: Fragments) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The fragment's fields go into this same writer, which places them flat inside the item
      // next to __typename.
      writer.run {
        fragments.marshaller().marshal(this)
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null,
              false, null), ResponseField.forString("__typename", "__typename", null, false, null))

      operator fun invoke(reader: ResponseReader): Item = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // Fragments reads from the same reader, so the fragment's fields are taken from this
        // item's own object, not from a nested one.
        val fragments = Fragments.invoke(this)
        Item(__typename = __typename, fragments = fragments)
      }
    }

    data class Fragments(val thingToSyncFragment: ThingToSyncFragment) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(thingToSyncFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS = arrayOf(ResponseField.forFragment("__typename", "__typename",
                null))

        operator fun invoke(reader: ResponseReader): Fragments = reader.run {
          // The !! treats the fragment as required for every item. A null result throws instead of
          // producing an Item.
          val thingToSyncFragment = readFragment<ThingToSyncFragment>(RESPONSE_FIELDS[0]) {
            reader -> ThingToSyncFragment.invoke(reader) }!!
          Fragments(thingToSyncFragment = thingToSyncFragment)
        }
      }
    }
  }

  companion object {
    /**
     * The document is minified once, when the companion object is initialised. The query and both
     * fragment definitions must sit in this one string, because ...ThingToSyncFragment and
     * ...AttributeFragment can only be resolved within the same document.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          "query GetThingsToSync(\$query: ThingQuery, \$withTotal: Boolean = false) {\n" +
              "  things(query: \$query) {\n" +
              "    __typename\n" +
              "    page {\n" +
              "      __typename\n" +
              "      start\n" +
              "      total @include(if: \$withTotal)\n" +
              "      hasNext\n" +
              "    }\n" +
              "    items {\n" +
              "      __typename\n" +
              "      ...ThingToSyncFragment\n" +
              "    }\n" +
              "  }\n" +
              "}\n" +
              "fragment ThingToSyncFragment on Thing {\n" +
              "  __typename\n" +
              "  id\n" +
              "  name\n" +
              "  workspace {\n" +
              "    __typename\n" +
              "    nodeId\n" +
              "  }\n" +
              "  bleam {\n" +
              "    __typename\n" +
              "    ubcode\n" +
              "  }\n" +
              "  nameAttribute {\n" +
              "    __typename\n" +
              "    ...AttributeFragment\n" +
              "  }\n" +
              "  uniqueId {\n" +
              "    __typename\n" +
              "    ...AttributeFragment\n" +
              "  }\n" +
              "  image {\n" +
              "    __typename\n" +
              "    ...AttributeFragment\n" +
              "  }\n" +
              "  metadata {\n" +
              "    __typename\n" +
              "    attributes {\n" +
              "      __typename\n" +
              "      ...AttributeFragment\n" +
              "    }\n" +
              "  }\n" +
              "  labels\n" +
              "  createdBy {\n" +
              "    __typename\n" +
              "    nodeId\n" +
              "  }\n" +
              "  creationDate\n" +
              "  lastUpdatedBy {\n" +
              "    __typename\n" +
              "    nodeId\n" +
              "  }\n" +
              "  lastUpdateDate\n" +
              "  lastPairedBy {\n" +
              "    __typename\n" +
              "    nodeId\n" +
              "  }\n" +
              "  lastPairDate\n" +
              "  lastUnpairedBy {\n" +
              "    __typename\n" +
              "    nodeId\n" +
              "  }\n" +
              "  lastUnpairDate\n" +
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
     * The value returned by name() must match the operation name declared in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetThingsToSync"
    }
  }
}
