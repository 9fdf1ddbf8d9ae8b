/*
 * Defines a GraphQL query operation that asks the server for the scenario matching an application
 * id and a ubcode, optionally narrowed by date, user, system info, location and a JSON context.
 * The outer class carries the variables and answers Apollo's operation contract: id, document,
 * name, variables, mapper and request body. The nested data classes mirror the selection set, one
 * level each. Parsing runs top down: Data reads matchingScenario, which reads scenario,
 * parameters, cover template and cover design down to their links, plus the optional bleam and
 * thing. Each nested class keeps a RESPONSE_FIELDS array that its reader and its marshaller both
 * index, so both must stay in step with QUERY_DOCUMENT.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.scenario

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.google.gson.JsonElement
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type.GeoLocationData
import com.jalrilio.openbleam.graphql.mobile.openbleam.scenario.type.SystemInfoData
import java.net.URI
import kotlin.jvm.Transient
import okio.ByteString

/**
 * Only applicationId and ubcode are required. The other five default to Input.absent(), Apollo's
 * marker for a variable that was not supplied, as distinct from one supplied as null. As a data
 * class, equals, hashCode and copy work only from these seven constructor values.
 */
data class MatchingScenarioQuery(
  val applicationId: URI,
  val ubcode: String,
  val date: Input<String> = Input.absent(),
  val userId: Input<URI> = Input.absent(),
  val systemInfo: Input<SystemInfoData> = Input.absent(),
  val location: Input<GeoLocationData> = Input.absent(),
  val context: Input<JsonElement> = Input.absent()
) : Query<MatchingScenarioQuery.Data, MatchingScenarioQuery.Data, Operation.Variables>, SimpleOperation<MatchingScenarioQuery.Data> {
  /**
   * Built once per instance from this query's constructor values, and marked transient so JVM
   * serialization skips it. It is not a constructor property, so equals and hashCode ignore it,
   * and copy simply builds a fresh one for the new instance.
   */
  @Transient
  private val variables: Operation.Variables = MatchingScenarioQueryVariables(this)

  /**
   * Returns the fixed OPERATION_ID. It is a separate constant from QUERY_DOCUMENT, so editing the
   * document text does not change it.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped result type here, so the parsed value passes through
   * unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Creates a new mapper on every call; this mapper is the entry point that turns a response
   * reader into Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = DataResponseFieldMapper()

  /**
   * Delegates to Apollo's composer, which builds the request body from this operation's name and
   * variables and, depending on the two flags, from the document text, the operation id or both.
   * The scalarTypeAdapters convert custom scalars such as URI and JsonElement held in the
   * variables.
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
   * Root of the response. matchingScenario is nullable, so a response with no match parses to
   * Data(null) instead of failing.
   */
  data class Data(
    val matchingScenario: MatchingScenario?
  ) : Operation.Data {
    // Serializes in the same field order as RESPONSE_FIELDS. When there is no match, the safe call
    // hands writeObject a null marshaller.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.matchingScenario?.marshaller())
    }

    companion object {
      /**
       * The only root field is declared nullable (the true argument). Its seven arguments are
       * references to the operation variables of the same names, which Apollo resolves against the
       * actual variable values when it identifies this field.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("matchingScenario", "matchingScenario", mapOf(
          "applicationId" to mapOf("kind" to "Variable", "variableName" to "applicationId"),
          "ubcode" to mapOf("kind" to "Variable", "variableName" to "ubcode"),
          "date" to mapOf("kind" to "Variable", "variableName" to "date"),
          "userId" to mapOf("kind" to "Variable", "variableName" to "userId"),
          "systemInfo" to mapOf("kind" to "Variable", "variableName" to "systemInfo"),
          "location" to mapOf("kind" to "Variable", "variableName" to "location"),
          "context" to mapOf("kind" to "Variable", "variableName" to "context")), true, null)
      )

      /**
       * Reads the root field and delegates the nested object to MatchingScenario's reader. The
       * lambda runs only when the field is non-null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val matchingScenario = readObject<MatchingScenario>(RESPONSE_FIELDS[0]) { reader ->
          MatchingScenario(reader)
        }
        Data(
          matchingScenario = matchingScenario
        )
      }
    }
  }

  /**
   * Top level of a match. scenario is required, while coverSources, bleam and thing may each be
   * null independently of one another.
   */
  data class MatchingScenario(
    val __typename: String,
    val scenario: Scenario,
    val coverSources: JsonElement?,
    val bleam: Bleam?,
    val thing: Thing?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@MatchingScenario.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@MatchingScenario.scenario.marshaller())
      // Index 2 must be cast to CustomTypeField because writeCustom needs the scalar type that
      // field carries, here JSON.
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@MatchingScenario.coverSources)
      writer.writeObject(RESPONSE_FIELDS[3], this@MatchingScenario.bleam?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[4], this@MatchingScenario.thing?.marshaller())
    }

    companion object {
      /**
       * The index order here is the contract shared by the reader and the marshaller: 0
       * __typename, 1 scenario, 2 coverSources, 3 bleam, 4 thing. Inserting a field shifts every
       * later index in both places.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("scenario", "scenario", null, false, null),
          ResponseField.forCustomType("coverSources", "coverSources", null, true, CustomType.JSON, null),
          ResponseField.forObject("bleam", "bleam", null, true, null),
          ResponseField.forObject("thing", "thing", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): MatchingScenario = reader.run {
        // The !! turns a missing required field into a NullPointerException. A response without
        // __typename or scenario therefore aborts parsing of the whole match instead of producing
        // a partial object.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val scenario = readObject<Scenario>(RESPONSE_FIELDS[1]) { reader ->
          Scenario(reader)
        }!!
        // A custom JSON scalar read through the registered adapter. There is no !! because the
        // field is nullable, so a missing value yields null.
        val coverSources = readCustomType<JsonElement>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)
        val bleam = readObject<Bleam>(RESPONSE_FIELDS[3]) { reader ->
          Bleam(reader)
        }
        val thing = readObject<Thing>(RESPONSE_FIELDS[4]) { reader ->
          Thing(reader)
        }
        MatchingScenario(
          __typename = __typename,
          scenario = scenario,
          coverSources = coverSources,
          bleam = bleam,
          thing = thing
        )
      }
    }
  }

  /**
   * A required wrapper whose only payload is parameters. Both fields are non-null, so a missing
   * one fails parsing of the enclosing MatchingScenario.
   */
  data class Scenario(
    val __typename: String,
    val parameters: Parameters
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Scenario.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Scenario.parameters.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("parameters", "parameters", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Scenario = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val parameters = readObject<Parameters>(RESPONSE_FIELDS[1]) { reader ->
          Parameters(reader)
        }!!
        Scenario(
          __typename = __typename,
          parameters = parameters
        )
      }
    }
  }

  /**
   * Holds the cover template and cover design references plus the bindings JSON. All four fields
   * are required.
   */
  data class Parameters(
    val __typename: String,
    val coverTemplate: CoverTemplate,
    val coverDesign: CoverDesign,
    val bindings: JsonElement
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Parameters.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Parameters.coverTemplate.marshaller())
      writer.writeObject(RESPONSE_FIELDS[2], this@Parameters.coverDesign.marshaller())
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@Parameters.bindings)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("coverTemplate", "coverTemplate", null, false, null),
          ResponseField.forObject("coverDesign", "coverDesign", null, false, null),
          ResponseField.forCustomType("bindings", "bindings", null, false, CustomType.JSON, null)
      )

      operator fun invoke(reader: ResponseReader): Parameters = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val coverTemplate = readObject<CoverTemplate>(RESPONSE_FIELDS[1]) { reader ->
          CoverTemplate(reader)
        }!!
        val coverDesign = readObject<CoverDesign>(RESPONSE_FIELDS[2]) { reader ->
          CoverDesign(reader)
        }!!
        // Unlike coverSources, bindings is declared non-null, so a null or missing bindings value
        // throws here through !!.
        val bindings = readCustomType<JsonElement>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)!!
        Parameters(
          __typename = __typename,
          coverTemplate = coverTemplate,
          coverDesign = coverDesign,
          bindings = bindings
        )
      }
    }
  }

  /**
   * Points at the template's node. The node is required, so a template without one fails parsing.
   */
  data class CoverTemplate(
    val __typename: String,
    val node: Node
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@CoverTemplate.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@CoverTemplate.node.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("node", "node", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): CoverTemplate = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val node = readObject<Node>(RESPONSE_FIELDS[1]) { reader ->
          Node(reader)
        }!!
        CoverTemplate(
          __typename = __typename,
          node = node
        )
      }
    }
  }

  /**
   * An md5 string plus a required link. Node1 under CoverDesign has the same shape but is a
   * separate type, so changes to one do not carry over to the other.
   */
  data class Node(
    val __typename: String,
    val md5: String,
    val link: Link
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Node.md5)
      writer.writeObject(RESPONSE_FIELDS[2], this@Node.link.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("md5", "md5", null, false, null),
          ResponseField.forObject("link", "link", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Node = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val md5 = readString(RESPONSE_FIELDS[1])!!
        val link = readObject<Link>(RESPONSE_FIELDS[2]) { reader ->
          Link(reader)
        }!!
        Node(
          __typename = __typename,
          md5 = md5,
          link = link
        )
      }
    }
  }

  /**
   * Holds only href, which is read as a plain string and is not parsed as a URI.
   */
  data class Link(
    val __typename: String,
    val href: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Link.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Link.href)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("href", "href", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Link = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val href = readString(RESPONSE_FIELDS[1])!!
        Link(
          __typename = __typename,
          href = href
        )
      }
    }
  }

  /**
   * Same structure as CoverTemplate, except that its node resolves to Node1 and then Link1.
   */
  data class CoverDesign(
    val __typename: String,
    val node: Node1
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@CoverDesign.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@CoverDesign.node.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("node", "node", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): CoverDesign = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val node = readObject<Node1>(RESPONSE_FIELDS[1]) { reader ->
          Node1(reader)
        }!!
        CoverDesign(
          __typename = __typename,
          node = node
        )
      }
    }
  }

  /**
   * Read exactly like Node, and equally strict: __typename, md5 and link must all be present.
   */
  data class Node1(
    val __typename: String,
    val md5: String,
    val link: Link1
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node1.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Node1.md5)
      writer.writeObject(RESPONSE_FIELDS[2], this@Node1.link.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("md5", "md5", null, false, null),
          ResponseField.forObject("link", "link", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Node1 = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val md5 = readString(RESPONSE_FIELDS[1])!!
        val link = readObject<Link1>(RESPONSE_FIELDS[2]) { reader ->
          Link1(reader)
        }!!
        Node1(
          __typename = __typename,
          md5 = md5,
          link = link
        )
      }
    }
  }

  data class Link1(
    val __typename: String,
    val href: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Link1.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Link1.href)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("href", "href", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Link1 = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val href = readString(RESPONSE_FIELDS[1])!!
        Link1(
          __typename = __typename,
          href = href
        )
      }
    }
  }

  /**
   * Only __typename is required. externalId and image may be null, and the Image reader runs only
   * when an image is present.
   */
  data class Bleam(
    val __typename: String,
    val externalId: String?,
    val image: Image?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Bleam.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Bleam.externalId)
      writer.writeObject(RESPONSE_FIELDS[2], this@Bleam.image?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("externalId", "externalId", null, true, null),
          ResponseField.forObject("image", "image", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Bleam = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // A nullable string read without !!, so a missing value gives null.
        val externalId = readString(RESPONSE_FIELDS[1])
        val image = readObject<Image>(RESPONSE_FIELDS[2]) { reader ->
          Image(reader)
        }
        Bleam(
          __typename = __typename,
          externalId = externalId,
          image = image
        )
      }
    }
  }

  data class Image(
    val __typename: String,
    val href: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Image.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Image.href)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("href", "href", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Image = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val href = readString(RESPONSE_FIELDS[1])!!
        Image(
          __typename = __typename,
          href = href
        )
      }
    }
  }

  /**
   * id and workspaceId are NXRN custom scalars mapped to URI through the scalar adapters. image
   * here is a plain string, not the Image object used by Bleam.
   */
  data class Thing(
    val __typename: String,
    val id: URI,
    val name: String,
    val workspaceId: URI?,
    val uniqueId: String?,
    val image: String?,
    val attributes: List<Attribute>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Thing.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Thing.id)
      writer.writeString(RESPONSE_FIELDS[2], this@Thing.name)
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@Thing.workspaceId)
      writer.writeString(RESPONSE_FIELDS[4], this@Thing.uniqueId)
      writer.writeString(RESPONSE_FIELDS[5], this@Thing.image)
      // Writes each attribute through its own marshaller. The value?. guard means a null
      // attributes list writes no items.
      writer.writeList(RESPONSE_FIELDS[6], this@Thing.attributes) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())}
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
          ResponseField.forString("name", "name", null, false, null),
          ResponseField.forCustomType("workspaceId", "workspaceId", null, true, CustomType.NXRN, null),
          ResponseField.forString("uniqueId", "uniqueId", null, true, null),
          ResponseField.forString("image", "image", null, true, null),
          ResponseField.forList("attributes", "attributes", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Thing = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        // The cast to CustomTypeField supplies the NXRN scalar type, so the adapter can build the
        // URI; !! then rejects a missing id.
        val id = readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val name = readString(RESPONSE_FIELDS[2])!!
        val workspaceId = readCustomType<URI>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField)
        val uniqueId = readString(RESPONSE_FIELDS[4])
        val image = readString(RESPONSE_FIELDS[5])
        // A null list stays null, but a list with a null element throws at it!!. For example, null
        // gives attributes = null, while [a, null] fails the whole Thing.
        val attributes = readList<Attribute>(RESPONSE_FIELDS[6]) { reader ->
          reader.readObject<Attribute> { reader ->
            Attribute(reader)
          }
        }?.map { it!! }
        Thing(
          __typename = __typename,
          id = id,
          name = name,
          workspaceId = workspaceId,
          uniqueId = uniqueId,
          image = image,
          attributes = attributes
        )
      }
    }
  }

  /**
   * A key with its list of values. Both the list and each element in it are required.
   */
  data class Attribute(
    val __typename: String,
    val key: String,
    val values: List<Value>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Attribute.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Attribute.key)
      writer.writeList(RESPONSE_FIELDS[2], this@Attribute.values) { value, listItemWriter ->
        value?.forEach { value ->
          listItemWriter.writeObject(value.marshaller())}
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("key", "key", null, false, null),
          ResponseField.forList("values", "values", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Attribute = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val key = readString(RESPONSE_FIELDS[1])!!
        // There are two layers of !!. The first rejects a missing values list, and the one inside
        // map rejects any null entry. The result is always a non-null list of non-null Value
        // objects, possibly empty.
        val values = readList<Value>(RESPONSE_FIELDS[2]) { reader ->
          reader.readObject<Value> { reader ->
            Value(reader)
          }
        }!!.map { it!! }
        Attribute(
          __typename = __typename,
          key = key,
          values = values
        )
      }
    }
  }

  /**
   * The backticks only quote the Kotlin property name; the GraphQL field is still named value.
   */
  data class Value(
    val __typename: String,
    val `value`: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Value.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Value.value)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("value", "value", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Value = reader.run {
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val value = readString(RESPONSE_FIELDS[1])!!
        Value(
          __typename = __typename,
          value = value
        )
      }
    }
  }

  companion object {
    /**
     * The fixed identifier returned by operationId(). Whether Apollo sends it instead of the
     * document or alongside it depends on the flags passed to composeRequestBody.
     */
    const val OPERATION_ID: String =
        "48c9133a119766b0539b09d73624682f017f5fbe5ed3724732c16c72f11c1f67"

    /**
     * The readable query is built from concatenated lines and minified once, when the companion is
     * initialized. The \$ escapes stop Kotlin from treating the variable names as string
     * templates. Every selection here must match the RESPONSE_FIELDS of the nested classes, or
     * reads will miss fields.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query MatchingScenario(\$applicationId: NXRN!, \$ubcode: Ubcode!, \$date: DateTime, \$userId: NXRN, \$systemInfo: SystemInfoData, \$location: GeoLocationData, \$context: JSON) {" +
        "\n  matchingScenario(applicationId: \$applicationId, ubcode: \$ubcode, date: \$date, userId: \$userId, systemInfo: \$systemInfo, location: \$location, context: \$context) {" +
        "\n    __typename" +
        "\n    scenario {" +
        "\n      __typename" +
        "\n      parameters {" +
        "\n        __typename" +
        "\n        coverTemplate {" +
        "\n          __typename" +
        "\n          node {" +
        "\n            __typename" +
        "\n            md5" +
        "\n            link {" +
        "\n              __typename" +
        "\n              href" +
        "\n            }" +
        "\n          }" +
        "\n        }" +
        "\n        coverDesign {" +
        "\n          __typename" +
        "\n          node {" +
        "\n            __typename" +
        "\n            md5" +
        "\n            link {" +
        "\n              __typename" +
        "\n              href" +
        "\n            }" +
        "\n          }" +
        "\n        }" +
        "\n        bindings" +
        "\n      }" +
        "\n    }" +
        "\n    coverSources" +
        "\n    bleam {" +
        "\n      __typename" +
        "\n      externalId" +
        "\n      image {" +
        "\n        __typename" +
        "\n        href" +
        "\n      }" +
        "\n    }" +
        "\n    thing {" +
        "\n      __typename" +
        "\n      id" +
        "\n      name" +
        "\n      workspaceId" +
        "\n      uniqueId" +
        "\n      image" +
        "\n      attributes {" +
        "\n        __typename" +
        "\n        key" +
        "\n        values {" +
        "\n          __typename" +
        "\n          value" +
        "\n        }" +
        "\n      }" +
        "\n    }" +
        "\n  }" +
        "\n}"
        )

    /**
     * The name returned by name(); it matches the operation name in the header of QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "MatchingScenario"
    }
  }
}
