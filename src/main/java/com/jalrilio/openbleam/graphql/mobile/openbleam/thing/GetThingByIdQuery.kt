/*
 * Defines a GraphQL query that fetches one thing by its id and maps the response into typed Kotlin
 * objects. The id goes out through the variables object. Responses are parsed top-down: Data reads
 * the nullable thing field, Thing reads its __typename, and Fragments then reads ThingViewFragment
 * from the same reader. Each marshaller writes fields back in that same order, so the read and
 * write paths should be changed together.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.thing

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
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.fragment.ThingViewFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.thing.type.CustomType
import okio.ByteString
import java.net.URI

/**
 * As a data class, equality and hashing come only from id, so two queries with the same id are
 * equal.
 */
data class GetThingByIdQuery(
    val id: URI
) : Query<GetThingByIdQuery.Data, GetThingByIdQuery.Data, Operation.Variables>, SimpleOperation<GetThingByIdQuery.Data> {
  /**
   * Marked transient so this anonymous object, which captures id from the enclosing instance, is
   * skipped if the query is serialized.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The key "id" matches the $id variable in QUERY_DOCUMENT, and the URI is stored as is.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
          put("id", id) 
        }


    // Writes id through the scalar adapter for CustomType.NXRN, so the ScalarTypeAdapters used to
    // compose the request need an entry for that type.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
          it.writeCustom("id", CustomType.NXRN,id) 
        }

  }


  /**
   * A constant identifier for the operation that does not depend on the id variable.
   */
  override fun operationId(): String = "4c00da0036fbb5e841013fbcc98db509f127084d809b2376cb2f7672203bc251"

  override fun queryDocument(): String = QUERY_DOCUMENT 

  override fun variables(): Operation.Variables = variables 

  override fun name(): OperationName = OPERATION_NAME 

  /**
   * Delegates to OperationRequestBodyComposer, which builds the body from this operation's
   * identifier, query document and variables; the two flags control which of these are included.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters) 

  /**
   * The parsed Data is already the result type, so it is returned unchanged, and null stays null.
   */
  override fun wrapData(`data`: Data?): Data? = data 

  /**
   * Response parsing starts here and goes through Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper({ Data(it) })

  data class Data(
    val thing: Thing?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
          it.writeObject(RESPONSE_FIELDS[0], thing?.marshaller())
        }


    companion object {
      /**
       * thing is requested with its id argument bound to the variable "id". The true flag marks it
       * optional, so a null thing yields Data(null).
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("thing", "thing", mapOf<String, Any>(
          "id" to mapOf<String, Any>(
            "kind" to "Variable", "variableName" to "id"
            )
        
          ), true, null)
        )

      /**
       * readObject calls Thing(it) only when the thing object is present.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject<Thing> (
            RESPONSE_FIELDS[0]) {
              Thing(it)
            }
          )
    }
  }

  data class Thing(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
          it.writeString(RESPONSE_FIELDS[0], __typename)
          fragments.marshaller().marshal(it)
        }


    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
        , 
          ResponseField.forString("__typename", "__typename", null, false, null)
        )

      /**
       * Only the first entry of RESPONSE_FIELDS is read. The !! throws NullPointerException if
       * __typename is missing, and Fragments then reads from the same reader.
       */
      operator fun invoke(reader: ResponseReader): Thing = Thing(reader.readString(RESPONSE_FIELDS[0])!!,
          Fragments(reader))
    }

    data class Fragments(
      val thingViewFragment: ThingViewFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeFragment(thingViewFragment.marshaller())
          }


      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
          )

        operator fun invoke(reader: ResponseReader): Fragments {
          // The !! makes ThingViewFragment mandatory, so if readFragment returns null, parsing
          // fails with NullPointerException.
          val thingViewFragment = reader.readFragment<ThingViewFragment>(RESPONSE_FIELDS[0]) {
            ThingViewFragment(it)
          }!!
          return Fragments(thingViewFragment)
        }
      }
    }
  }

  companion object {
    /**
     * The document is minified once, when the companion object loads. It carries both fragment
     * definitions, so it is sent as one self-contained document.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
          "query GetThingById(${'$'}id: NXRN!) {\n"
              + "  thing(id: ${'$'}id) {\n"
              + "    __typename\n"
              + "    ...ThingViewFragment\n"
              + "  }\n"
              + "}\n"
              + "fragment ThingViewFragment on Thing {\n"
              + "  __typename\n"
              + "  id\n"
              + "  labels\n"
              + "  workspace {\n"
              + "    __typename\n"
              + "    nodeId\n"
              + "  }\n"
              + "  nameAttribute {\n"
              + "    __typename\n"
              + "    ...AttributeFragment\n"
              + "  }\n"
              + "  uniqueId {\n"
              + "    __typename\n"
              + "    ...AttributeFragment\n"
              + "  }\n"
              + "  image {\n"
              + "    __typename\n"
              + "    ...AttributeFragment\n"
              + "  }\n"
              + "  metadata {\n"
              + "    __typename\n"
              + "    attributes {\n"
              + "      __typename\n"
              + "      ...AttributeFragment\n"
              + "    }\n"
              + "  }\n"
              + "}\n"
              + "fragment AttributeFragment on Attribute {\n"
              + "  __typename\n"
              + "  key\n"
              + "  value\n"
              + "  values {\n"
              + "    __typename\n"
              + "    language\n"
              + "    value\n"
              + "  }\n"
              + "}"
        )

    private val OPERATION_NAME: OperationName = object : OperationName {
      // This name matches the operation name declared in QUERY_DOCUMENT.
      override fun name(): String = "GetThingById"
    }
  }
}
