/*
 * Builds and decodes the GraphQL mutation that sets the values stored under one metadata key of an
 * item, identified by an NXRN id, and returns that item's typename and id. The id, key and values
 * given to the constructor feed a variables object, which both lists and serializes them.
 * composeRequestBody passes the whole operation to OperationRequestBodyComposer, which draws on
 * the operation id, query document and variables. Responses flow the other way:
 * responseFieldMapper builds Data, which reads the nested PutMetadataAttributeValues, which in
 * turn reads Item. At each level, reading and marshalling index the same RESPONSE_FIELDS array, so
 * its order must stay fixed.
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
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.I18NStringInput
import java.net.URI
import okio.ByteString

/**
 * Put the values of the specified metadata attribute.
 */
class PutMetadataAttributeValuesMutation(
  val id: URI,
  val key: kotlin.String,
  val values: List<I18NStringInput>
) : Mutation<PutMetadataAttributeValuesMutation.Data, PutMetadataAttributeValuesMutation.Data,
    Operation.Variables>, SimpleOperation<PutMetadataAttributeValuesMutation.Data> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // These keys must match the variable names declared in QUERY_DOCUMENT and named by
    // "variableName" in Data.RESPONSE_FIELDS.
    override fun valueMap(): Map<String, Any?> = mapOf("id" to id, "key" to key, "values" to values)

    // id goes through the NXRN custom-scalar adapter and key is written as a plain string. Each
    // value writes itself through its own marshaller, so an empty list is sent as an empty array.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("id", CustomType.NXRN, id)
      writer.writeString("key", key)
      writer.writeList("values") { listItemWriter ->
        values.forEach { value ->
          listItemWriter.writeObject(value.marshaller())
        }
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data serves as both the raw and the wrapped type parameter, so the parsed result is returned
   * unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * Delegates to Data.invoke, which starts the nested read of the response.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters)

  override fun name(): OperationName = OPERATION_NAME

  /**
   * values uses List equality, so the same values in a different order count as a different
   * mutation.
   */
  override fun equals(other: Any?): Boolean = other is PutMetadataAttributeValuesMutation && this.id ==
      other.id && this.key == other.key && this.values == other.values

  /**
   * Combines the same three properties that equals compares, so equal mutations hash alike.
   */
  override fun hashCode(): Int {
    var result = this.id.hashCode()
    result = result * 31 + this.key.hashCode()
    result = result * 31 + this.values.hashCode()
    return result
  }

  override fun toString(): String = "PutMetadataAttributeValuesMutation(id=$id, key=$key, values=$values)"

  /**
   * Nullable because its response field is declared with optional set to true. A null result
   * therefore marshals as a null object.
   */
  class Data(val putMetadataAttributeValues: PutMetadataAttributeValues?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeObject(RESPONSE_FIELDS[0], putMetadataAttributeValues?.marshaller())
    }

    override fun equals(other: Any?): Boolean = other is Data && this.putMetadataAttributeValues ==
        other.putMetadataAttributeValues

    override fun hashCode(): Int = putMetadataAttributeValues?.hashCode() ?: 0

    override fun toString(): String = "Data(putMetadataAttributeValues=$putMetadataAttributeValues)"

    companion object {
      /**
       * Maps each field of the "input" argument to the operation variable of the same name. The
       * boolean true marks the field as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("putMetadataAttributeValues", "putMetadataAttributeValues", mapOf(
            "input" to mapOf(
                "id" to mapOf(
                    "kind" to "Variable",
                    "variableName" to "id"
                ),
                "key" to mapOf(
                    "kind" to "Variable",
                    "variableName" to "key"
                ),
                "values" to mapOf(
                    "kind" to "Variable",
                    "variableName" to "values"
                )
            )
        ), true, null)
      )

      @Suppress("UNCHECKED_CAST")
      operator fun invoke(reader: ResponseReader): Data = Data(
          putMetadataAttributeValues = reader.readObject<PutMetadataAttributeValues>(RESPONSE_FIELDS[0]) {
        PutMetadataAttributeValues(it)
      }
      )
    }
  }

  class PutMetadataAttributeValues(
    val __typename: kotlin.String,
    /**
     * Returns the item associated with this mutation.
     */
    val item: Item
  ) {
    /**
     * Writes the fields in the same index order that invoke reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeObject(RESPONSE_FIELDS[1], item.marshaller())
    }

    override fun equals(other: Any?): Boolean = other is PutMetadataAttributeValues && this.__typename ==
        other.__typename && this.item == other.item

    override fun hashCode(): Int {
      var result = this.__typename.hashCode()
      result = result * 31 + this.item.hashCode()
      return result
    }

    override fun toString(): String = "PutMetadataAttributeValues(__typename=$__typename, item=$item)"

    companion object {
      /**
       * Index 0 is __typename and index 1 is item. Both are non-optional, and invoke and
       * marshaller rely on these positions.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("item", "item", null, false, null)
      )

      @Suppress("UNCHECKED_CAST")
      operator fun invoke(reader: ResponseReader): PutMetadataAttributeValues {
        // The !! turns a missing __typename into a NullPointerException instead of a partly built
        // object.
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        return PutMetadataAttributeValues(__typename = __typename,
            item = reader.readObject<Item>(RESPONSE_FIELDS[1]) {
              Item(it)
            }!!
        )
      }
    }
  }

  class Item(
    val __typename: kotlin.String,
    val id: URI
  ) {
    /**
     * Index 0 is __typename and index 1 is the NXRN id.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      // The cast is needed because writeCustom requires a CustomTypeField, while the array's
      // element type is the plain ResponseField.
      it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
    }

    override fun equals(other: Any?): Boolean = other is Item && this.__typename == other.__typename &&
        this.id == other.id

    override fun hashCode(): Int {
      var result = this.__typename.hashCode()
      result = result * 31 + this.id.hashCode()
      return result
    }

    override fun toString(): String = "Item(__typename=$__typename, id=$id)"

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null)
      )

      operator fun invoke(reader: ResponseReader): Item {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // Converts the raw scalar to URI through whichever adapter is registered for
        // CustomType.NXRN. A null value throws here.
        val id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        return Item(__typename = __typename, id = id)
      }
    }
  }

  companion object {
    /**
     * A fixed identifier for this operation, returned by operationId() and handed to the request
     * composer along with the document.
     */
    private val OPERATION_ID: String =
        "5697114f712a22ef49b815ba3d9db157d35fa35f392e34b55a96689a87e4c802"

    /**
     * Built once per class load. Inside the raw string, ${'$'} yields a literal dollar sign so the
     * GraphQL variables are not read as Kotlin templates, and trimMargin strips everything up to
     * and including each leading "|".
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation PutMetadataAttributeValues(${'$'}id: NXRN!, ${'$'}key: String!, ${'$'}values: [I18NStringInput!]!) {
        |  putMetadataAttributeValues(input: {id: ${'$'}id, key: ${'$'}key, values: ${'$'}values}) {
        |    __typename
        |    item {
        |      __typename
        |      id
        |    }
        |  }
        |}
        """.trimMargin()
    )

    /**
     * Matches the operation name declared in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PutMetadataAttributeValues"
    }
  }
}
