/*
 * Defines a GraphQL mutation that creates a thing from a shape id and a workspace, with an
 * optional ubcode, and reads the created thing back. Constructor values become request variables
 * through the variables object, which both lists them and writes them with the NXRN and UBCODE
 * custom scalar adapters. The response is parsed top down: Data reads createThing, CreateThing
 * reads thing, and Thing hands the same reader on to Fragments, which builds ThingViewFragment.
 * Each marshaller walks the same path to write parsed objects back out, and composeRequestBody
 * joins the companion's query text, id and variables into the request.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing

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
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment.ThingViewFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType

import java.net.URI

import okio.ByteString

data class CreateThingFromShapeAndPairMutation(
    val thingShapeId: URI,
    val workspace: URI,
    val ubcode: Input<String>
) : Mutation<CreateThingFromShapeAndPairMutation.Data, CreateThingFromShapeAndPairMutation.Data, Operation.Variables>, SimpleOperation<CreateThingFromShapeAndPairMutation.Data> {
  /**
   * Returns a fixed hash tied to QUERY_DOCUMENT, so any edit to the document text needs a matching
   * new id or persisted requests will name the wrong document.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Data is both the parsed and the returned type here, so no wrapping is needed.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Each response is parsed through Data's companion invoke, which starts the top-down read.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * Kept out of serialization and, being outside the constructor, out of equals and hashCode; it
   * reads the constructor properties each time it is called.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["thingShapeId"] = thingShapeId
      result["workspace"] = workspace
      // ubcode is only sent when it was explicitly set
      if (ubcode.defined) {
        // When defined, the value is stored even if it is null, so an explicit null is sent rather
        // than the key being left out.
        result["ubcode"] = ubcode.value
      }
      return result
    }

    // Writes the same three keys as valueMap; the NXRN and UBCODE adapters from ScalarTypeAdapters
    // turn the URI and string values into their wire form.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller.invoke {
        it.writeCustom("thingShapeId", CustomType.NXRN, thingShapeId)
        it.writeCustom("workspace", CustomType.NXRN, workspace)
        if (ubcode.defined) {
          it.writeCustom("ubcode", CustomType.UBCODE, ubcode.value)
        }
      }
    }
  }

  /**
   * With withQueryDocument false the body can carry only the operation id, relying on the server
   * already knowing the document.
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

  data class Data(
    val createThing: CreateThing?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeObject(RESPONSE_FIELDS[0], createThing?.marshaller())
    }

    companion object {
      /**
       * Each input entry points at a variable by name, so these names must match the keys in
       * valueMap and the variables in QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forObject(
          "createThing",
          "createThing",
          mapOf<String, Any?>(
            "input" to mapOf<String, Any?>(
              "thingShapeId" to mapOf<String, Any?>(
                "kind" to "Variable",
                "variableName" to "thingShapeId"
              ),
              "workspace" to mapOf<String, Any?>(
                "kind" to "Variable",
                "variableName" to "workspace"
              ),
              "ubcode" to mapOf<String, Any?>(
                "kind" to "Variable",
                "variableName" to "ubcode"
              )
            )
          ),
          true,
          null
        )
      )

      /**
       * createThing is declared optional, so a null field in the response yields a Data with
       * createThing null instead of an error.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(
          createThing = reader.readObject<CreateThing>(RESPONSE_FIELDS[0]) {
          CreateThing(it)
        }
      )
    }
  }

  data class CreateThing(
    val __typename: String,
    val thing: Thing
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      it.writeObject(RESPONSE_FIELDS[1], thing.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString(
          "__typename",
          "__typename",
          null,
          false,
          null
        ),
        ResponseField.forObject(
          "thing",
          "thing",
          null,
          false,
          null
        )
      )

      /**
       * Both fields are required; if the response lacks either one, the !! throws a
       * NullPointerException and parsing fails.
       */
      operator fun invoke(reader: ResponseReader): CreateThing = CreateThing(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          thing = reader.readObject<Thing>(RESPONSE_FIELDS[1]) {
          Thing(it)
        }!!
      )
    }
  }

  data class Thing(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
      it.writeString(RESPONSE_FIELDS[0], __typename)
      // Fragment fields are written into the same writer as __typename, so the output object is
      // flat rather than nested under a fragments key.
      fragments.marshaller().marshal(it)
    }

    data class Fragments(
      val thingViewFragment: ThingViewFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke {
        it.writeFragment(thingViewFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forFragment(
            "__typename",
            "__typename",
            null
          )
        )

        /**
         * Reads from the reader already positioned on thing; if readFragment yields null, the !!
         * throws.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
          return Fragments(
            thingViewFragment = reader.readFragment(RESPONSE_FIELDS[0]) {
              ThingViewFragment(it)
            }!!
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString(
          "__typename",
          "__typename",
          null,
          false,
          null
        ),
        ResponseField.forString(
          "__typename",
          "__typename",
          null,
          false,
          null
        )
      )

      /**
       * __typename is read first, then the same reader is passed on so the fragment fields come
       * from the same object.
       */
      operator fun invoke(reader: ResponseReader): Thing = Thing(
          __typename = reader.readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
      )
    }
  }

  companion object {
    private const val OPERATION_ID: String =
        "68a6ed39e3552a10076f237a16c615f4dc241142073e1b38da5d1cab71f4d333"

    /**
     * Minifying collapses whitespace before sending; ${'$'} puts a literal dollar sign into the
     * raw string, and both fragment definitions must stay in the document because the selection
     * spreads them.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          """
          |mutation CreateThingFromShapeAndPair(${'$'}thingShapeId: NXRN!, ${'$'}workspace: NXRN!, ${'$'}ubcode: Ubcode) {
          |  createThing(input: {thingShapeId: ${'$'}thingShapeId, workspace: ${'$'}workspace, ubcode: ${'$'}ubcode}) {
          |    __typename
          |    thing {
          |      __typename
          |      ...ThingViewFragment
          |    }
          |  }
          |}
          |fragment ThingViewFragment on Thing {
          |  __typename
          |  id
          |  labels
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
          |  metadata {
          |    __typename
          |    attributes {
          |      __typename
          |      ...AttributeFragment
          |    }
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

    private val OPERATION_NAME: OperationName = object : OperationName {
      // Must match the operation name written in QUERY_DOCUMENT.
      override fun name(): String = "CreateThingFromShapeAndPair"
    }
  }
}
