/*
 * Builds a GraphQL mutation that sets a thing's name attribute, and parses its reply, on the
 * Apollo Android runtime. The constructor arguments become request variables through the variables
 * object. composeRequestBody hands this operation to the library composer, which uses the query
 * document, the operation id and those variables. Replies enter through responseFieldMapper into
 * Data, which passes the nested objects to UpdateThingName and then NameAttribute. Each of these
 * reads its own RESPONSE_FIELDS table in order, and its marshaller writes the same fields back
 * out.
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
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType
import okio.ByteString
import java.net.URI

data class UpdateThingNameMutation(
  val id: URI,
  val nameAttributeKey: Input<String?>,
  val value: Input<String?>
) : Mutation<UpdateThingNameMutation.Data, UpdateThingNameMutation.Data, Operation.Variables>, SimpleOperation<UpdateThingNameMutation.Data> {
  /**
   * Marked transient so this anonymous object, which captures the enclosing instance, is left out
   * of JVM field serialization. It is built once per instance and returned by variables().
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        writer.writeCustom("id", CustomType.NXRN, this@UpdateThingNameMutation.id)
        // Input.defined separates an argument that was left out from one explicitly set to null. A
        // left-out argument is omitted from the request, while a defined null is written as null.
        if (nameAttributeKey.defined) {
          writer.writeString("nameAttributeKey", this@UpdateThingNameMutation.nameAttributeKey.value)
        }
        if (value.defined) {
          writer.writeString("value", this@UpdateThingNameMutation.value.value)
        }
      }
    }

    // Applies the same defined checks as the marshaller, so both produce the same keys. For
    // example, nameAttributeKey left absent and value defined as null gives the keys id and value.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      put("id", this@UpdateThingNameMutation.id)
      if (nameAttributeKey.defined) {
        put("nameAttributeKey", this@UpdateThingNameMutation.nameAttributeKey.value)
      }
      if (value.defined) {
        put("value", this@UpdateThingNameMutation.value.value)
      }
    }
  }

  /**
   * A fixed identifier the composer can send for this operation, used when autoPersistQueries is
   * requested.
   */
  override fun operationId(): String = "18bc5c60a4b6289e19c11d86b1506ef754384285239657f15b5692c2dae2bd6b"

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  /**
   * The library calls this with a reader over the response data; parsing then descends through the
   * nested companion invoke functions.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
      Data.invoke(responseReader)
  }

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
   * updateThingName is nullable, so a null object in the reply yields Data(null) rather than an
   * error.
   */
  data class Data(val updateThingName: UpdateThingName?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], updateThingName?.marshaller())
    }

    companion object {
       /**
        * The arguments map ties each input field to the variable of the same name, matching the
        * query document. The true flag marks the field as optional.
        */
       private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("updateThingName", "updateThingName", mapOf<String, Any>("input" to
          mapOf<String, Any>("id" to
          mapOf<String, CharSequence>("kind" to "Variable", "variableName" to "id"),
          "nameAttributeKey" to
          mapOf<String, CharSequence>("kind" to "Variable", "variableName" to "nameAttributeKey"),
          "value" to
          mapOf<String, CharSequence>("kind" to "Variable", "variableName" to "value"))
          ), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = Data(updateThingName = reader.readObject<UpdateThingName>(RESPONSE_FIELDS[0])
          {
        it.let(UpdateThingName.Companion::invoke)
      }
          )
    }
  }

  data class UpdateThingName(val __typename: String, val nameAttribute: NameAttribute) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // nameAttribute is non-null, so its marshaller is called directly, without the safe call
        // used in Data.
        writer.writeObject(RESPONSE_FIELDS[1], nameAttribute.marshaller())
    }

    companion object {
       private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("nameAttribute", "nameAttribute", null, false, null)
      )

      /**
       * Both fields are declared non-optional, so a missing value throws a NullPointerException
       * from !! instead of producing a partial object.
       */
      operator fun invoke(reader: ResponseReader): UpdateThingName = UpdateThingName(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          nameAttribute = reader.readObject<NameAttribute>(RESPONSE_FIELDS[1]) {
            it.let(NameAttribute.Companion::invoke)
          }!!
          )
    }
  }

  data class NameAttribute(val __typename: String, val key: String) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], key)
    }

    companion object {
       private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("key", "key", null, false, null)
      )

      /**
       * Parses like UpdateThingName.invoke: a missing __typename or key throws on !!.
       */
      operator fun invoke(reader: ResponseReader): NameAttribute = NameAttribute(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          key = reader.readString(RESPONSE_FIELDS[1])!!
          )
    }
  }

  companion object {
    /**
     * Minified once, when the companion object is initialised. The variable names must match the
     * keys written by the variables object and the Variable references in Data's field arguments.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("mutation UpdateThingName(\$id: NXRN!, \$nameAttributeKey: String, \$value: String) {\n  updateThingName(input: {id: \$id, nameAttributeKey: \$nameAttributeKey, value: \$value}) {\n    __typename\n    nameAttribute {\n      __typename\n      key\n    }\n  }\n}")

    /**
     * Returns the same name that the query document gives the mutation.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "UpdateThingName"
    }
  }
}
