/*
 * Sends a GraphQL mutation that pairs the thing named by id with a ubcode and reads back the
 * resulting thing. Both arguments reach the request twice: as a plain map from valueMap, and as
 * custom scalars written by the input marshaller. The response is parsed top-down through Data,
 * PairThing, Thing, Fragments and finally ThingViewFragment, each reading the fields listed in its
 * own RESPONSE_FIELDS. Each marshaller walks the same path in reverse to write a parsed result
 * back out. Field names in QUERY_DOCUMENT, the argument map in Data and the keys in valueMap must
 * all agree.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing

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
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment.ThingViewFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType
import okio.ByteString
import java.net.URI

/**
 * As a data class, equality and hashing use only id and ubcode, so two instances with the same
 * arguments compare equal.
 */
data class PairThingMutation(
  val id: URI,
  val ubcode: String
) : Mutation<PairThingMutation.Data, PairThingMutation.Data, Operation.Variables>, SimpleOperation<PairThingMutation.Data> {
  /**
   * With persisted queries this fixed id can be sent instead of the full document, so it must
   * change whenever QUERY_DOCUMENT changes.
   */
  override final fun operationId(): String = "473a19965e427eed072e66c825d7a9656e70fe2edb0819c3f8408b99e759c790"

  override final fun queryDocument(): String = QUERY_DOCUMENT

  override final fun variables(): Operation.Variables = variables

  /**
   * Data is both the raw and the wrapped type, so no conversion is applied.
   */
  override final fun wrapData(data: Data?): Data? = data

  override final fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): PairThingMutation.Data = Data.invoke(responseReader)
  }

  override final fun name(): OperationName = OPERATION_NAME

  /**
   * Which of the id and the document text go into the body depends on the two flags; custom
   * scalars are encoded with the supplied adapters.
   */
  override final fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      // Keys must match the variableName entries in Data.RESPONSE_FIELDS and the $id and $ubcode
      // names in QUERY_DOCUMENT.
      result["id"] = id
      result["ubcode"] = ubcode
      return result
    }

    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // The URI is written as the NXRN scalar and the ubcode string as UBCODE, so an adapter for
        // each type must be registered in the client's scalar adapters.
        writer.writeCustom("id", CustomType.NXRN, id)
        writer.writeCustom("ubcode", CustomType.UBCODE, ubcode)
      }
    }
  }

  /**
   * pairThing is nullable because its response field is declared optional, so a null result parses
   * to Data(null) instead of failing.
   */
  data class Data(
    val pairThing: PairThing?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        // A null pairThing passes a null marshaller, which writes the field as null.
        writer.writeObject(RESPONSE_FIELDS[0], pairThing?.marshaller())
      }
    }

    companion object {
      /**
       * The argument map tells the reader that pairThing takes an input object whose id and ubcode
       * come from the operation variables of the same names.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("pairThing", "pairThing", mapOf<String, Any>(
          "input" to mapOf<String, Any>(
            "id" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "id"
            ),
            "ubcode" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "ubcode"
            )
          )
        ), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data {
        val pairThing = reader.readObject<PairThing>(RESPONSE_FIELDS[0]) { reader ->
        	PairThing.invoke(reader)
        }
        return Data(
          pairThing = pairThing
        )
      }
    }
  }

  /**
   * Unlike Data, both fields are required: a missing __typename or thing makes the !! in invoke
   * throw a NullPointerException.
   */
  data class PairThing(
    val __typename: String,
    val thing: Thing
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeObject(RESPONSE_FIELDS[1], thing.marshaller())
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("thing", "thing", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): PairThing {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val thing = reader.readObject<Thing>(RESPONSE_FIELDS[1]) { reader ->
        	Thing.invoke(reader)
        }!!
        return PairThing(
          __typename = __typename,
          thing = thing
        )
      }
    }
  }

  data class Thing(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // Fragment fields are written into the same object right after __typename, not nested
        // under a key of their own.
        fragments.marshaller().marshal(writer)
      }
    }

    companion object {
      /**
       * Only the first entry is read or written; the fragment fields come from Fragments.invoke
       * reading the same object.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Thing {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        return Thing(
          __typename = __typename,
          fragments = fragments
        )
      }
    }

    /**
     * Groups the fields selected through ...ThingViewFragment so they parse from the same JSON
     * object as Thing.
     */
    data class Fragments(
      val thingViewFragment: ThingViewFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeFragment(thingViewFragment.marshaller())
        }
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The fragment is keyed on __typename; the !! throws if the reader returns no fragment
          // for this object.
          val thingViewFragment = reader.readFragment<ThingViewFragment>(RESPONSE_FIELDS[0]) { reader ->
            ThingViewFragment.invoke(reader)
          }!!
          return Fragments(
            thingViewFragment = thingViewFragment
          )
        }
      }
    }
  }

  companion object {
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PairThingMutation"
    }

    /**
     * trimMargin drops each line's indentation up to "|", and ${'$'} yields a literal dollar sign,
     * since a bare $ would start Kotlin string interpolation; minify then compacts the text.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      """
      |mutation PairThingMutation(${'$'}id: NXRN!, ${'$'}ubcode: Ubcode!) {
      |  pairThing(input: {id: ${'$'}id, ubcode: ${'$'}ubcode}) {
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
  }
}
