/*
 * Describes one GraphQL mutation for the Apollo Android runtime: it deletes the resources in a
 * bucket that match a filter and returns how many were removed. Before the request, the runtime
 * takes the query text, the operation id and the name from the companion constants. It turns the
 * constructor arguments into variables through the variables object and builds the request body
 * with OperationRequestBodyComposer. When the response arrives, responseFieldMapper passes the
 * reader to Data.invoke, which reads the optional deleteResources object through
 * DeleteResources.invoke. The marshaller methods write parsed data back out through the same
 * RESPONSE_FIELDS arrays, so each array's field order is shared by reading and writing.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.store

import com.apollographql.apollo.api.Input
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
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.type.ResourceFilter
import okio.ByteString
import java.net.URI

class DeleteResourcesMutation(
  val bucketId: URI,
  val filter: ResourceFilter,
  val permanently: Input<Boolean>
) : Mutation<DeleteResourcesMutation.Data, DeleteResourcesMutation.Data, Operation.Variables>, SimpleOperation<DeleteResourcesMutation.Data> {
  /**
   * Marked transient so Java serialization of the mutation skips this object; it captures the
   * three constructor properties.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      put("bucketId", bucketId)
      put("filter", filter)
      // An Input built as absent is left out of the map entirely, while one that is defined with a
      // null value is put as an explicit null entry.
      if (permanently.defined) {
        put("permanently", permanently.value)
      }
    }

    // Writes the same variables as valueMap, with the same skip for permanently, so both views
    // agree; bucketId goes through the NXRN custom scalar adapter and filter through its own
    // marshaller.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeCustom("bucketId", CustomType.NXRN, bucketId)
      writer.writeObject("filter", filter.marshaller())
      if (permanently.defined) {
        writer.writeBoolean("permanently", permanently.value)
      }
    }
  }

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
    Data(responseReader)
  }

  /**
   * The raw data type and the wrapped type are the same class here, so the data is returned
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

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

  override fun equals(other: Any?): Boolean {
    return if (this === other) {
      true
    } else if (other is DeleteResourcesMutation) {
      // All three arguments take part, so two mutations for the same bucket, filter and
      // permanently flag compare equal.
      bucketId == other.bucketId && filter == other.filter && permanently == other.permanently
    } else {
      false
    }
  }

  override fun hashCode(): Int {
    // Combines the three hashes with multiplier 31: h = 961*bucket + 31*filter + permanently; for
    // example, hashes 1, 2 and 3 give 961 + 62 + 3 = 1026.
    var h = bucketId.hashCode()
    h *= 31
    h += filter.hashCode()
    h *= 31
    h += permanently.hashCode()
    return h
  }

  override fun operationId(): String = OPERATION_ID

  override fun toString(): String {
    var o = "DeleteResourcesMutation("
    o += "bucketId="
    o += bucketId
    o += ", "
    o += "filter="
    o += filter
    o += ", "
    o += "permanently="
    o += permanently
    o += ")"
    return o
  }

  companion object {
    /**
     * Identifies this exact query text to the server for persisted-query requests, so it has to
     * stay paired with QUERY_DOCUMENT.
     */
    private const val OPERATION_ID = "de8fa3151a99cae9b525896920058d60e0983d22f48f4bf0512abf330a1e0126"

    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String {
        return "deleteResources"
      }
    }

    /**
     * The ${'$'} pieces put a literal dollar sign into the raw string so GraphQL variables are not
     * read as Kotlin templates; only bucketId and filter are marked required with !, matching how
     * the variables always write them.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        mutation deleteResources(${'$'}bucketId: NXRN!, ${'$'}filter: ResourceFilter!, ${'$'}permanently: Boolean) {
          deleteResources(input: {bucketId: ${'$'}bucketId, filter: ${'$'}filter, permanently: ${'$'}permanently}) {
            __typename
            total
          }
        }
        """.trimIndent()
      )
  }

  /**
   * Top-level result; deleteResources is nullable because its response field is declared optional
   * by the true flag in RESPONSE_FIELDS.
   */
  class Data(
    val deleteResources: DeleteResources?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], deleteResources?.marshaller())
    }

    override fun equals(other: Any?): Boolean {
      return if (this === other) {
        true
      } else if (other is Data) {
        deleteResources == other.deleteResources
      } else {
        false
      }
    }

    override fun hashCode(): Int {
      return deleteResources.hashCode()
    }

    override fun toString(): String {
      var o = "Data("
      o += "deleteResources="
      o += deleteResources
      o += ")"
      return o
    }

    companion object {
      /**
       * The argument map mirrors the query's input object, and each entry names the operation
       * variable it is bound to, so the runtime resolves the values from variables().
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject(
            "deleteResources", "deleteResources", mapOf(
            Pair("input", mapOf(
            Pair("bucketId", mapOf(
            Pair("kind", "Variable"),
            Pair("variableName", "bucketId")
            )),
            Pair("filter", mapOf(
            Pair("kind", "Variable"),
            Pair("variableName", "filter")
            )),
            Pair("permanently", mapOf(
            Pair("kind", "Variable"),
            Pair("variableName", "permanently")
            ))
            ))
            ), true, null
            )
      )

      /**
       * readObject calls the block only for a non-null object, so a null deleteResources field
       * yields a Data holding null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val deleteResources = readObject<DeleteResources>(RESPONSE_FIELDS[0]) { reader ->
          DeleteResources(reader)
        }
        Data(
          deleteResources = deleteResources
        )
      }
    }
  }

  class DeleteResources(
    val __typename: String,
    val total: Long
  ) {
    /**
     * total is written as the LONG custom scalar, matching how invoke reads it.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, total)
    }

    override fun equals(other: Any?): Boolean {
      return if (this === other) {
        true
      } else if (other is DeleteResources) {
        __typename == other.__typename && total == other.total
      } else {
        false
      }
    }

    override fun hashCode(): Int {
      var h = __typename.hashCode()
      h *= 31
      h += total.hashCode()
      return h
    }

    override fun toString(): String {
      var o = "DeleteResources("
      o += "__typename="
      o += __typename
      o += ", "
      o += "total="
      o += total
      o += ")"
      return o
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("total", "total", null, false, CustomType.LONG, null)
      )

      operator fun invoke(reader: ResponseReader): DeleteResources = reader.run {
        // Both fields are declared non-null, so !! throws NullPointerException when either is
        // missing instead of building a partial object.
        val __typename = readString(RESPONSE_FIELDS[0])!!

        // The cast is needed because readCustomType accepts only a CustomTypeField, and index 1
        // was created with forCustomType.
        val total = readCustomType<Long>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        DeleteResources(
          __typename = __typename,
          total = total
        )
      }
    }
  }
}
