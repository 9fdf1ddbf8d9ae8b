/*
 * Represents one GraphQL mutation that updates a thing's unique-id attribute and returns the new
 * attribute as the Apollo client reads it. The three constructor values become request variables
 * through the `variables` object, and `composeRequestBody` sends them together with the minified
 * query document or the fixed operation id. The response flows the other way, from `Data` through
 * `UpdateThingUniqueId` and `UniqueId` down to an `AttributeFragment`, each level built by a
 * companion `invoke` from a `ResponseReader`. Each level also has a marshaller that writes the
 * same fields back out in the same order, using the same `RESPONSE_FIELDS` indices.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment.AttributeFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType

import java.net.URI

import okio.ByteString

class UpdateThingUniqueIdMutation(
  val id: URI,
  val uniqueIdAttributeKey: Input<String>,
  val value: Input<String>
) : Mutation<UpdateThingUniqueIdMutation.Data, UpdateThingUniqueIdMutation.Data, Operation.Variables>, SimpleOperation<UpdateThingUniqueIdMutation.Data> {
  /**
   * Excluded from Java serialization, so it is held by the operation but not stored with it.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // `id` is always put in the map, but the optional inputs are added only when defined. For
    // example, `Input.absent()` leaves the key out entirely, while a defined input holding null
    // puts the key in with a null value.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["id"] = id
      if (uniqueIdAttributeKey.defined) {
        result["uniqueIdAttributeKey"] = uniqueIdAttributeKey.value
      }
      if (value.defined) {
        result["value"] = value.value
      }
      return result
    }

    // Must write the same keys under the same `defined` checks as `valueMap`, so the JSON body and
    // the variable map agree.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // `id` is a `URI` and goes through the adapter registered for the `NXRN` custom scalar,
        // not through `writeString`.
        writer.writeCustom("id", CustomType.NXRN, id)
        if (uniqueIdAttributeKey.defined) {
          writer.writeString("uniqueIdAttributeKey", uniqueIdAttributeKey.value)
        }
        if (value.defined) {
          writer.writeString("value", value.value)
        }
      }
    }
  }

  /**
   * Parsing starts at `Data.invoke`, which walks the nested companions in turn.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data(responseReader)
  }

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Builds the JSON body by handing this operation to the Apollo composer. The flags decide
   * whether the query text, the persisted-query hash from `operationId`, or both are sent.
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
   * Two mutations are equal only when the id and both inputs match, including whether each input
   * is defined.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    return other is UpdateThingUniqueIdMutation
            && id == other.id
            && uniqueIdAttributeKey == other.uniqueIdAttributeKey
            && value == other.value
  }

  override fun hashCode(): Int =
      (id.hashCode() * 31 + uniqueIdAttributeKey.hashCode()) * 31 + value.hashCode()

  /**
   * A fixed identifier for this exact document, used as the persisted-query hash. It must change
   * whenever `QUERY_DOCUMENT` changes.
   */
  override fun operationId(): String = "fe2b86c9e382ea52e0e9fee46158202b0ff54d35e4b7668f65470872ba14ac28"

  override fun toString(): String = "UpdateThingUniqueIdMutation(id=$id, uniqueIdAttributeKey=$uniqueIdAttributeKey, value=$value)"

  /**
   * The data and wrapper type parameters are both `Data`, so no wrapping takes place.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The mutation's payload object, holding the updated `uniqueId` attribute.
   */
  class UpdateThingUniqueId(
    val __typename: String,
    val uniqueId: UniqueId
  ) {
    /**
     * Writes `__typename` first, then the nested object, matching the order of `RESPONSE_FIELDS`.
     */
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], uniqueId.marshaller())
      }
    }

    override fun toString(): String = "UpdateThingUniqueId(__typename=$__typename, uniqueId=$uniqueId)"

    override fun hashCode(): Int = __typename.hashCode() * 31 + uniqueId.hashCode()

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      return other is UpdateThingUniqueId
              && __typename == other.__typename
              && uniqueId == other.uniqueId
    }

    companion object {
      /**
       * Both fields are declared non-optional, so `!!` throws if the server sends either one as
       * null or leaves it out.
       */
      operator fun invoke(reader: ResponseReader): UpdateThingUniqueId {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val uniqueId = reader.readObject<UniqueId> (RESPONSE_FIELDS[1]) { reader ->
          UniqueId(reader)
        }!!
        return UpdateThingUniqueId(__typename = __typename, uniqueId =
        uniqueId)
      }

      /**
       * Index 0 is `__typename` and index 1 is `uniqueId`; `invoke` and `marshaller` both depend
       * on this order.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
          "__typename", null, false, null), ResponseField.forObject("uniqueId", "uniqueId", null,
          false, null))
    }
  }

  /**
   * The attribute returned as the new unique id; its data lives in `fragments`.
   */
  class UniqueId(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Fragment fields go into the same JSON object as `__typename`, not into a nested one.
        fragments.marshaller().marshal(writer)
      }
    }

    override fun toString(): String = "UniqueId(__typename=$__typename, fragments=$fragments)"

    override fun hashCode(): Int = __typename.hashCode() * 31 + fragments.hashCode()

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      return other is UniqueId
              && __typename == other.__typename
              && fragments == other.fragments
    }

    companion object {
      /**
       * `Fragments` reads from the same reader, because the fragment's fields sit inline in this
       * object.
       */
      operator fun invoke(reader: ResponseReader): UniqueId {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments(reader)
        return UniqueId(__typename = __typename, fragments = fragments)
      }

      /**
       * Both entries describe `__typename`, and only index 0 is ever read or written.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forString("__typename",
          "__typename", null, false, null), ResponseField.forString("__typename", "__typename",
          null, false, null))
    }

    /**
     * The fragments object where this model's data is stored.
     */
    class Fragments(
      val attributeFragment: AttributeFragment
    ) {
      /**
       * `writeFragment` merges the attribute's fields into the object being written.
       */
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeFragment(attributeFragment.marshaller())
        }
      }

      override fun toString(): String = "Fragments(attributeFragment=$attributeFragment)"

      override fun hashCode(): Int = attributeFragment.hashCode()

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is Fragments
                && attributeFragment == other.attributeFragment
      }

      companion object {
        /**
         * The fragment field carries no type conditions, so it is always read. `!!` requires the
         * fragment reader to produce a value.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          val attributeFragment = reader.readFragment<AttributeFragment>(RESPONSE_FIELDS[0],
              AttributeFragment.Companion::invoke)!!
          return Fragments(attributeFragment = attributeFragment)
        }

        /**
         * The `__typename` name here only satisfies the fragment field descriptor; it does not add
         * a separate key to the response.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forFragment("__typename",
            "__typename", null))
      }
    }
  }

  /**
   * This wrapper class is used by Apollo GraphQL when resolving GraphQL queries and mutations.
   */
  class Data(
    val updateThingUniqueId: UpdateThingUniqueId?
  ) : Operation.Data {
    /**
     * When `updateThingUniqueId` is null, the marshaller is null and the field is written as JSON
     * null.
     */
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeObject(RESPONSE_FIELDS[0], updateThingUniqueId?.marshaller())
      }
    }

    override fun toString(): String = "Data(updateThingUniqueId=$updateThingUniqueId)"

    /**
     * A null payload hashes to 0, matching `equals` for two empty `Data` objects.
     */
    override fun hashCode(): Int = updateThingUniqueId?.hashCode() ?: 0

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      return other is Data
              && updateThingUniqueId == other.updateThingUniqueId
    }

    companion object {
      /**
       * The top-level field is declared optional, so a null payload yields `Data(null)` instead of
       * an exception.
       */
      operator fun invoke(reader: ResponseReader): Data {
        fun readUpdateThingUniqueId(reader: ResponseReader): UpdateThingUniqueId? {
          return reader.readObject<UpdateThingUniqueId> (RESPONSE_FIELDS[0]) { reader ->
            UpdateThingUniqueId(reader)
          }
        }
        val updateThingUniqueId = readUpdateThingUniqueId(reader)
        return Data(updateThingUniqueId = updateThingUniqueId)
      }

      /**
       * The arguments mirror the document's `input` object, and each value names a variable by
       * key. Apollo resolves them against the variable map when it builds the cache key for this
       * field.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(ResponseField.forObject("updateThingUniqueId",
          "updateThingUniqueId",
          mapOf<String, Any>("input" to mapOf<String, Any>("id" to mapOf<String, Any>("kind" to "Variable", "variableName" to "id"), "uniqueIdAttributeKey" to mapOf<String, Any>("kind" to "Variable", "variableName" to "uniqueIdAttributeKey"), "value" to mapOf<String, Any>("kind" to "Variable", "variableName" to "value"))),
          true, null))
    }
  }

  companion object {
    /**
     * Minified once, when the class loads. The text must stay in step with `operationId` and with
     * the field layout parsed by the companions above.
     */
    private val QUERY_DOCUMENT: String =
        QueryDocumentMinifier.minify("mutation UpdateThingUniqueId(\$id: NXRN!, \$uniqueIdAttributeKey: String, \$value: String) {\n  updateThingUniqueId(input: {id: \$id, uniqueIdAttributeKey: \$uniqueIdAttributeKey, value: \$value}) {\n    __typename\n    uniqueId {\n      __typename\n      ...AttributeFragment\n    }\n  }\n}\nfragment AttributeFragment on Attribute {\n  __typename\n  key\n  value\n  values {\n    __typename\n    language\n    value\n  }\n}")

    private val OPERATION_NAME: OperationName = object : OperationName {
      // Must match the operation name declared in `QUERY_DOCUMENT`.
      override fun name(): String = "UpdateThingUniqueId"
    }
  }
}
