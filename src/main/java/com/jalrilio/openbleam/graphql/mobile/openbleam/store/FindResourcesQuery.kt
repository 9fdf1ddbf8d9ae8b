/*
 * Builds a GraphQL query that lists the folders and resources of one bucket, optionally narrowed
 * by a ResourceQuery, and maps the JSON reply into immutable Kotlin values. Apollo gets the
 * document text, the variables, the operation name and a mapper from the query object. The mapper
 * calls Data(reader), which reads Resources, which then reads Page and each Folder and Resource.
 * Each Folder and Resource reads its Fragments from the same reader. Every value class also has a
 * marshaller that writes its fields back through the same RESPONSE_FIELDS array, so reading and
 * writing stay matched by array index.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store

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
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.fragment.FolderFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.fragment.ResourceFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.ResourceQuery
import okio.ByteString
import java.net.URI

/**
 * Two instances with the same bucketId and query compare equal and hash alike, because equals and
 * hashCode use only these two arguments.
 */
class FindResourcesQuery( 
  val bucketId: URI, 
  val query: Input<ResourceQuery>
 ) : Query<FindResourcesQuery.Data, FindResourcesQuery.Data, Operation.Variables>, SimpleOperation<FindResourcesQuery.Data> {
  /**
   * Java serialization skips this field; its content is derived entirely from bucketId and query.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["bucketId"] = bucketId
      // Input separates an absent argument from an explicit null. With Input.absent() the key is
      // left out of the map. With Input.fromNullable(null) the map holds "query" -> null.
      if (query.defined) {
        result["query"] = query.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller {
        // The bucket URI goes through the custom scalar adapter for NXRN, which matches the
        // $bucketId: NXRN! declaration in the document.
        it.writeCustom("bucketId", CustomType.NXRN, bucketId)
        if (query.defined) {
          // When query is defined but its value is null, a null object is written, so the server
          // receives an explicit null rather than no argument.
          it.writeObject("query", query.value?.marshaller())
        }
      }
    }
  }

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * This is where parsing of the response starts: Apollo hands in a reader positioned on the data
   * object.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

  /**
   * The operation's data type and the wrapped type are the same class, so the value passes through
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Apollo's composer builds the request body; the two flags decide whether the body carries the
   * full document text, the operation id, or both.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other is FindResourcesQuery) {
      return bucketId == other.bucketId && query == other.query
    } else {
      return false
    }
  }

  override fun hashCode(): Int {
    var result = bucketId.hashCode()
    result = 31 * result + query.hashCode()
    return result
  }

  /**
   * A fixed identifier sent in place of the document text when the full document is not included
   * in the request.
   */
  override fun operationId(): String = "10fa94b75b0ddf92d1459c1d910f9d166a19f88d21bdf1cda461d96320066aca"

  override fun toString(): String = "FindResourcesQuery(bucketId=$bucketId, query=$query)"

  companion object {
    /**
     * trimMargin strips everything up to each '|'. ${'$'} yields a literal dollar sign, because a
     * bare $ in a raw string would start a Kotlin template. Minifying then compacts the whitespace
     * before the text is sent.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |query FindResources(${'$'}bucketId: NXRN!, ${'$'}query: ResourceQuery) {
          |  resources(bucketId: ${'$'}bucketId, query: ${'$'}query) {
          |    __typename
          |    page {
          |      __typename
          |      start
          |      total
          |      totalPages
          |      hasNext
          |    }
          |    folders {
          |      __typename
          |      ...FolderFragment
          |    }
          |    resources {
          |      __typename
          |      ...ResourceFragment
          |    }
          |  }
          |}
          |fragment FolderFragment on Folder {
          |  __typename
          |  name
          |  basename
          |}
          |fragment ResourceFragment on Resource {
          |  __typename
          |  id
          |  name
          |  basename
          |  md5
          |  creationDate
          |  lastUpdateDate
          |  link(options: {downloadMode: DOWNLOAD}) {
          |    __typename
          |    href
          |  }
          |  displaySize
          |  type
          |  metadata {
          |    __typename
          |    attributes {
          |      __typename
          |      key
          |      values {
          |        __typename
          |        value
          |        language
          |      }
          |    }
          |  }
          |}
          """.trimMargin()
        )

    /**
     * This name has to match the operation name "FindResources" declared in the document.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "FindResources"
    }
  }

  data class Data(
    val resources: Resources?
  ) : Operation.Data {
    /**
     * If resources is null, a null object is written for the field.
     */
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], resources?.marshaller())
      }
    }

    companion object {
      /**
       * The arguments point to the operation variables by name, so their values are taken from
       * variables() rather than fixed here. The final flag marks the field as optional.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("resources", "resources", mapOf<String, Any>(
              "bucketId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "bucketId"),
              "query" to mapOf<String, Any>("kind" to "Variable", "variableName" to "query")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data {
        // readObject returns null when the server sends null, which is why Data.resources is
        // nullable.
        val resources = reader.readObject<Resources>(RESPONSE_FIELDS[0]) { reader ->
          Resources(reader)
        }
        return Data(resources)
      }
    }
  }

  data class Resources(
    val __typename: String,
    val page: Page,
    val folders: List<Folder>?,
    val resources: List<Resource>
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], page.marshaller())
        // folders may be null, so the lambda writes items only when a list is present.
        writer.writeList(RESPONSE_FIELDS[2], folders) { value, listItemWriter ->
          if (value != null)         {
            value.forEach { value ->
              listItemWriter.writeObject(value.marshaller())
            }
          }
        }
        writer.writeList(RESPONSE_FIELDS[3], resources) { value, listItemWriter ->
          if (value != null)         {
            value.forEach { value ->
              listItemWriter.writeObject(value.marshaller())
            }
          }
        }
      }
    }

    companion object {
      /**
       * Index order matters: invoke and marshaller address these entries by position. folders is
       * declared optional and the other three are declared required.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("page", "page", null, false, null),
        ResponseField.forList("folders", "folders", null, true, null),
        ResponseField.forList("resources", "resources", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Resources {
        // Each !! throws NullPointerException if a required field comes back null, so a malformed
        // reply fails parsing instead of yielding a partial object.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val page = reader.readObject<Page>(RESPONSE_FIELDS[1]) { reader ->
          Page(reader)
        }!!
        // A missing folders list stays null. A null element inside a present list still throws
        // through it!!.
        val folders = reader.readList<Folder>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<Folder> { reader ->
            Folder(reader)
          }
        }?.map { it!! }
        // Unlike folders, a null resources list throws at the first !!, and a null element throws
        // at the second.
        val resources = reader.readList<Resource>(RESPONSE_FIELDS[3]) { reader ->
          reader.readObject<Resource> { reader ->
            Resource(reader)
          }
        }!!.map { it!! }
        return Resources(
          __typename = __typename,
          page = page,
          folders = folders,
          resources = resources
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
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeInt(RESPONSE_FIELDS[1], start)
        // total is a Long carried through the LONG custom scalar adapter. The cast is needed
        // because the array is typed as plain ResponseField.
        writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, total)
        writer.writeInt(RESPONSE_FIELDS[3], totalPages)
        writer.writeBoolean(RESPONSE_FIELDS[4], hasNext)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("start", "start", null, false, null),
        ResponseField.forCustomType("total", "total", null, false, CustomType.LONG, null),
        ResponseField.forInt("totalPages", "totalPages", null, false, null),
        ResponseField.forBoolean("hasNext", "hasNext", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Page {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val start = reader.readInt(RESPONSE_FIELDS[1])!!
        // The read side uses the same LONG adapter, so a total larger than Int.MAX_VALUE survives
        // parsing.
        val total = reader.readCustomType<Long>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!
        val totalPages = reader.readInt(RESPONSE_FIELDS[3])!!
        val hasNext = reader.readBoolean(RESPONSE_FIELDS[4])!!
        return Page(
          __typename = __typename,
          start = start,
          total = total,
          totalPages = totalPages,
          hasNext = hasNext
        )
      }
    }
  }

  data class Folder(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The fragment writes into the same writer, so its fields land in the folder's own JSON
        // object rather than a nested one.
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val folderFragment: FolderFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(folderFragment.marshaller())
        }
      }

      companion object {
        /**
         * The fragment entry is keyed on __typename, which lets the reader match the Folder
         * fragment against the object's type.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // readFragment reads FolderFragment from the same object the reader is on. The !! turns
          // a missing match into a NullPointerException.
          val folderFragment = reader.readFragment<FolderFragment>(RESPONSE_FIELDS[0]) { reader ->
            FolderFragment(reader)
          }!!
          return Fragments(
            folderFragment = folderFragment
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Folder {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The folder's reader is passed straight through, so name and basename are read from the
        // folder's own fields.
        val fragments = Fragments(reader)
        return Folder(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }

  data class Resource(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // As with Folder, the fragment fields are written flat into the resource's own object.
        fragments.marshaller().marshal(writer)
      }
    }

    data class Fragments(
      val resourceFragment: ResourceFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller { writer ->
          writer.writeFragment(resourceFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // ResourceFragment is read from the resource's own object. A missing match fails at the
          // following !!.
          val resourceFragment = reader.readFragment<ResourceFragment>(RESPONSE_FIELDS[0]) {
              reader -> ResourceFragment(reader)
          }!!
          return Fragments(
            resourceFragment = resourceFragment
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Resource {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The same reader is shared, so every ResourceFragment field, including link and metadata,
        // comes from this resource's object.
        val fragments = Fragments(reader)
        return Resource(
          __typename = __typename,
          fragments = fragments
        )
      }
    }
  }
}
