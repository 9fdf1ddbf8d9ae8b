/*
 * Defines a GraphQL query that asks the server for one page of bleams to sync, with the page's
 * total count included only when requested. The optional inputs `query` and `withTotal` are passed
 * on as operation variables only when they are defined. `composeRequestBody` sends them together
 * with the operation id and, depending on its flags, the minified document. A response is parsed
 * through `responseFieldMapper` into `Data`, then `Bleams`, then `Page` and a list of `Item`, each
 * built by its companion `invoke` reading its `RESPONSE_FIELDS`. The `marshaller` methods write
 * those same fields back in the same order. Each item's remaining fields are read and written by
 * `BleamToSyncFragment`.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam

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
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.fragment.BleamToSyncFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type.BleamsQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type.CustomType
import okio.ByteString

/**
 * Both inputs default to `Input.absent()`, so a bare `GetBleamsToSyncQuery()` sends no variables,
 * and the server then uses its defaults for `$query` and `$withTotal`.
 */
class GetBleamsToSyncQuery(
  val query: Input<BleamsQuery> = Input.absent(),
  val withTotal: Input<Boolean> = Input.absent()
) : Query<GetBleamsToSyncQuery.Data, GetBleamsToSyncQuery.Data, Operation.Variables>, SimpleOperation<GetBleamsToSyncQuery.Data> {
  /**
   * This fixed id goes into every request body built by `composeRequestBody`, and the
   * `autoPersistQueries` and `withQueryDocument` flags decide whether the document text is sent
   * with it.
   */
  override fun operationId(): String =
      "b1f142329d237f6054ca544708d3af59bdedd9e676df1759dd70ccdaa78a2ea9"

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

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
   * The raw data type and the wrapped data type are the same here, so the parsed `Data` is
   * returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * The client calls this mapper on a response; `Data.invoke` reads the root `bleams` field and
   * recurses down into `Bleams`, `Page` and `Item`.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
    Data(responseReader)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetBleamsToSyncQuery) return false
    // Equality rests only on the two `Input` wrappers, so an absent input and an input defined as
    // null count as different queries.
    return query == other.query &&
        withTotal == other.withTotal
  }

  override fun hashCode(): Int {
    var result = query.hashCode()
    result = 31 * result + withTotal.hashCode()
    return result
  }

  override fun toString(): String =
      "GetBleamsToSyncQuery(query=$query, withTotal=$withTotal)"

  /**
   * The field is marked transient, and the anonymous object reads `query` and `withTotal` from
   * this instance each time it is asked.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Absent inputs are left out of the map entirely rather than mapped to null; for example,
    // `withTotal = Input.fromNullable(true)` with `query` absent yields `{withTotal=true}` with no
    // `query` key.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (query.defined) {
        put("query", query.value)
      }
      if (withTotal.defined) {
        put("withTotal", withTotal.value)
      }
    }

    // This uses the same defined checks as `valueMap`, so the serialized variables match the map;
    // a query defined as null skips `marshaller()` through `?.` and writes a null object.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (query.defined) {
        writer.writeObject("query", query.value?.marshaller())
      }
      if (withTotal.defined) {
        // When `withTotal` is left out, the document's default of false applies, and the server
        // omits `page.total`.
        writer.writeBoolean("withTotal", withTotal.value)
      }
    }
  }

  class Data(
    val bleams: Bleams
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], bleams.marshaller())
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false
      return bleams == other.bleams
    }

    override fun hashCode(): Int = bleams.hashCode()

    override fun toString(): String = "Data(bleams=$bleams)"

    companion object {
      private val RESPONSE_FIELDS = arrayOf<ResponseField>(
        ResponseField.forObject("bleams", "bleams", mapOf<String, Any>(
          "query" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "query"
                )
            ), false, null)
        )

      /**
       * `bleams` is declared non-nullable (the `false` flag), so a missing value throws at `!!`
       * instead of building a `Data` that holds null.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
        bleams = reader.readObject<Bleams>(RESPONSE_FIELDS[0]) { reader ->
          Bleams.invoke(reader)
        }!!
      )
    }
  }

  class Bleams(
    val __typename: String,
    val page: Page,
    val items: List<Item>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeObject(RESPONSE_FIELDS[1], page.marshaller())
      // Each item is written as a nested object through its own `marshaller`; the null check on
      // `value` only guards the callback's nullable parameter.
      writer.writeList(RESPONSE_FIELDS[2], items) { value: List<Item>?, listItemWriter: ResponseWriter.ListItemWriter ->
          value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
      }
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Bleams) return false
      return __typename == other.__typename &&
          page == other.page &&
          items == other.items
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + page.hashCode()
      result = 31 * result + items.hashCode()
      return result
    }

    override fun toString(): String =
        "Bleams(__typename=$__typename, page=$page, items=$items)"

    companion object {
      private val RESPONSE_FIELDS = arrayOf<ResponseField>(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("page", "page", null, false, null),
        ResponseField.forList("items", "items", null, false, null)
        )

      operator fun invoke(reader: ResponseReader): Bleams = Bleams(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        page = reader.readObject<Page>(RESPONSE_FIELDS[1]) { reader ->
          Page.invoke(reader)
        }!!,
        items = reader.readList<Item>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<Item> { reader ->
            Item.invoke(reader)
          }
        }!!.map { it!! }
      )
    }
  }

  class Page(
    val __typename: String,
    val start: Int,
    val total: Long?,
    val hasNext: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeInt(RESPONSE_FIELDS[1], start)
      // The cast is needed because `writeCustom` takes a `CustomTypeField`, and a null `total` is
      // written when the count was not requested.
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, total)
      writer.writeBoolean(RESPONSE_FIELDS[3], hasNext)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Page) return false
      return __typename == other.__typename &&
          start == other.start &&
          total == other.total &&
          hasNext == other.hasNext
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      // This follows the usual 31-multiplier scheme; for example, with `start` 20, the running
      // result becomes `31 * typenameHash + 20`.
      result = 31 * result + start
      result = 31 * result + (total?.hashCode() ?: 0)
      // A Boolean is folded in as 1 or 0, which matches how `equals` compares `hasNext`.
      result = 31 * result + (if (hasNext) 1 else 0)
      return result
    }

    override fun toString(): String =
        "Page(__typename=$__typename, start=$start, total=$total, hasNext=$hasNext)"

    companion object {
      private val RESPONSE_FIELDS = arrayOf<ResponseField>(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("start", "start", null, false, null),
        ResponseField.forCustomType("total", "total", null, true, CustomType.LONG,
            listOf(ResponseField.Condition.booleanCondition("withTotal", false))),
        ResponseField.forBoolean("hasNext", "hasNext", null, false, null)
        )

      /**
       * Only `total` is read without `!!`, because it is the one field on `Page` that may be
       * missing.
       */
      operator fun invoke(reader: ResponseReader): Page = Page(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        start = reader.readInt(RESPONSE_FIELDS[1])!!,
        total = reader.readCustomType<Long>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
        hasNext = reader.readBoolean(RESPONSE_FIELDS[3])!!
      )
    }
  }

  class Item(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * The typename and the fragment's fields go into the same object writer, so the fragment does
     * not appear as a nested object in the output.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Item) return false
      return __typename == other.__typename &&
          fragments == other.fragments
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    override fun toString(): String =
        "Item(__typename=$__typename, fragments=$fragments)"

    class Fragments(
      val bleamToSyncFragment: BleamToSyncFragment
    ) {
      /**
       * `writeFragment` merges the fragment's own fields into the enclosing item object.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(bleamToSyncFragment.marshaller())
      }

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fragments) return false
        return bleamToSyncFragment == other.bleamToSyncFragment
      }

      override fun hashCode(): Int = bleamToSyncFragment.hashCode()

      override fun toString(): String =
          "Fragments(bleamToSyncFragment=$bleamToSyncFragment)"

      companion object {
        /**
         * A fragment field keyed on `__typename` lets the reader read the fragment's fields from
         * the same item object.
         */
        private val RESPONSE_FIELDS = arrayOf<ResponseField>(
          ResponseField.forFragment("__typename", "__typename", null)
          )

        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          bleamToSyncFragment = reader.readFragment<BleamToSyncFragment>(RESPONSE_FIELDS[0]) { reader ->
            BleamToSyncFragment.invoke(reader)
          }!!
        )
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf<ResponseField>(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
        )

      /**
       * `Fragments.invoke` is handed the same reader, so `id`, `ubcode` and `workspace` are taken
       * from the item object itself rather than from a sub-object.
       */
      operator fun invoke(reader: ResponseReader): Item = Item(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments.invoke(reader)
      )
    }
  }

  companion object {
    /**
     * The document is minified once, when the companion initializes; its `$withTotal` default of
     * false is what makes `total` optional in `Page`.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query GetBleamsToSync(${'$'}query: BleamsQuery, ${'$'}withTotal: Boolean = false) {\n" +
        "  bleams(query: ${'$'}query) {\n" +
        "    __typename\n" +
        "    page {\n" +
        "      __typename\n" +
        "      start\n" +
        "      total @include(if: ${'$'}withTotal)\n" +
        "      hasNext\n" +
        "    }\n" +
        "    items {\n" +
        "      __typename\n" +
        "      ...BleamToSyncFragment\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        "fragment BleamToSyncFragment on Bleam {\n" +
        "  __typename\n" +
        "  id\n" +
        "  ubcode\n" +
        "  workspace {\n" +
        "    __typename\n" +
        "    nodeId\n" +
        "  }\n" +
        "}"
        )

    /**
     * This is the name returned by `name()`, and it matches the operation name declared in
     * `QUERY_DOCUMENT`.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetBleamsToSync"
    }
  }
}
