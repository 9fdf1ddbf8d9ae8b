/*
 * Builds a GraphQL query that asks for the app message matching a given context, and maps the JSON
 * reply into nested immutable data classes. The query class supplies the minified document,
 * operation id, name and variables. Apollo reads the reply through responseFieldMapper, which
 * starts at Data.invoke and goes down through MatchingAppMessage, Content, Color, Icon, Node and
 * Link. Each companion reads its fields by index from its own RESPONSE_FIELDS array, and each
 * marshaller writes the same fields back in the same order. The context variable is sent once, as
 * the argument of matchingAppMessage, while language is passed to both text and action.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage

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
import com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type.AppMessageContext
import com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.appmessage.type.MessageType
import java.net.URI
import kotlin.jvm.Transient
import okio.ByteString

/**
 * Two queries are equal, and hash alike, exactly when their context and language are equal, so
 * instances built from the same arguments can stand in for each other.
 */
class MatchingAppMessageQuery(
        val context: AppMessageContext,
        val language: String
) : Query<MatchingAppMessageQuery.Data, MatchingAppMessageQuery.Data, Operation.Variables>, SimpleOperation<MatchingAppMessageQuery.Data> {
    /**
     * Identifies QUERY_DOCUMENT to the server when persisted queries are used, so it has to stay
     * in step with any edit to the document text.
     */
    override fun operationId(): String = "b6ea6a2b1ecafbd0771836bfb46ed8c31ec0cb1c3f5eb8e6c40e4b24e9c2cd44"

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Data is both the raw and the wrapped result type here, so the value passes through
     * unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Returns the single variables object held by this instance rather than building a new one per
     * call.
     */
    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    /**
     * The composer reads operationId, queryDocument, name and variables back from this object;
     * when withQueryDocument is false, the body relies on the operation id alone.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
            operation = this,
            autoPersistQueries = autoPersistQueries,
            withQueryDocument = withQueryDocument,
            scalarTypeAdapters = scalarTypeAdapters
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if(other !is MatchingAppMessageQuery) return false
        val query: MatchingAppMessageQuery = other
        // Compares the same two properties that hashCode combines, so the equals/hashCode contract
        // holds.
        return context == query.context
                && language == query.language
    }

    override fun hashCode(): Int {
        var h: Int = context.hashCode()
        // Standard 31-multiplier combination: with context hashing to 2 and language to 5, the
        // result is 2 * 31 + 5 = 67.
        h = h * 31 + language.hashCode()
        return h
    }

    override fun toString(): String = "MatchingAppMessageQuery(context=$context, language=$language)"
    @Transient private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            // The map keys must match the $context and $language names declared in QUERY_DOCUMENT,
            // or the server will not bind them.
            result["context"] = context
            result["language"] = language
            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            return InputFieldMarshaller { writer->
                writer.writeObject("context", context.marshaller())
                // Language goes through the adapter registered for CustomType.LANGUAGE instead of
                // being written as a plain string.
                writer.writeCustom("language", CustomType.LANGUAGE , language)
            }
        }
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        // Entry point for parsing: hands the reader for the response root to Data.invoke.
        return ResponseFieldMapper<Data>{ responseReader ->
            Data.invoke(responseReader)
        }
    }

    /**
     * Colour of a message as four non-null integer channels.
     */
    data class Color (
            val __typename: String,
            val a: Int,
            val r: Int,
            val g: Int,
            val b: Int
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller{ writer->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeInt(RESPONSE_FIELDS[1], a)
                writer.writeInt(RESPONSE_FIELDS[2], r)
                writer.writeInt(RESPONSE_FIELDS[3], g)
                writer.writeInt(RESPONSE_FIELDS[4], b)
            }
        }
        companion object {
             /**
              * The fourth argument to each factory is the optional flag; false here makes every
              * field required.
              */
             private val RESPONSE_FIELDS = arrayOf(
                     ResponseField.forString("__typename", "__typename", null, false, null),
                     ResponseField.forInt("a", "a", null, false, null),
                     ResponseField.forInt("r", "r", null, false, null),
                     ResponseField.forInt("g", "g", null, false, null),
                     ResponseField.forInt("b", "b", null, false, null)
             )
            operator fun invoke(responseReader: ResponseReader): Color {
                // Each !! turns a missing or null field into a NullPointerException, so a response
                // without any of the five fields fails to parse.
                val __typename = responseReader.readString(RESPONSE_FIELDS[0])!!
                val a = responseReader.readInt(RESPONSE_FIELDS[1])!!
                val r = responseReader.readInt(RESPONSE_FIELDS[2])!!
                val g = responseReader.readInt(RESPONSE_FIELDS[3])!!
                val b = responseReader.readInt(RESPONSE_FIELDS[4])!!
                return Color (
                        __typename = __typename,
                        a = a,
                        r = r,
                        g = g,
                        b = b
                )
            }
        }
    }
    /**
     * Target of an icon's link; href is required.
     */
    data class Link (
            val __typename: String,
            val href: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller{ writer->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], href)
            }
        }
        companion object {
             private val RESPONSE_FIELDS = arrayOf(
                     ResponseField.forString("__typename", "__typename", null, false, null),
                     ResponseField.forString("href", "href", null, false, null)
             )
            operator fun invoke(responseReader: ResponseReader): Link {
                val __typename = responseReader.readString(RESPONSE_FIELDS[0])!!
                val href = responseReader.readString(RESPONSE_FIELDS[1])!!
                return Link (
                        __typename = __typename,
                        href = href
                )
            }
        }
    }
    /**
     * Holds the link to the icon's node.
     */
    data class Node (
            val __typename: String,
            val link: Link
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller{ writer->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeObject(RESPONSE_FIELDS[1], link.marshaller())
            }
        }
        companion object {
             private val RESPONSE_FIELDS = arrayOf(
                     ResponseField.forString("__typename", "__typename", null, false, null),
                     ResponseField.forObject("link", "link", mapOf<String, Any>("options" to mapOf<String, Any?>("downloadMode" to "OPEN")), false, null)
             )
            operator fun invoke(responseReader: ResponseReader): Node {
                val __typename = responseReader.readString(RESPONSE_FIELDS[0])!!
                // Link is required, so a null link throws even though the enclosing node itself
                // may be absent.
                val link = responseReader.readObject<Link>(RESPONSE_FIELDS[1], { reader -> Link.invoke(reader)})!!
                return Node (
                        __typename = __typename,
                        link = link
                )
            }
        }
    }
    /**
     * Icon wrapper whose node is optional.
     */
    data class Icon (
            val __typename: String,
            val node: Node?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller{ writer->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                // A null node is written as null rather than being omitted.
                writer.writeObject(RESPONSE_FIELDS[1], node?.marshaller())
            }
        }
        companion object {
             private val RESPONSE_FIELDS = arrayOf(
                     ResponseField.forString("__typename", "__typename", null, false, null),
                     ResponseField.forObject("node", "node", null, true, null)
             )
            operator fun invoke(responseReader: ResponseReader): Icon {
                val __typename = responseReader.readString(RESPONSE_FIELDS[0])!!
                // No !! here, so a null node in the reply yields an Icon with node == null.
                val node = responseReader.readObject<Node>(RESPONSE_FIELDS[1], { reader -> Node.invoke(reader)})
                return Icon (
                        __typename = __typename,
                        node = node
                )
            }
        }
    }
    /**
     * Body of a message; type and color are required, while icon, text, action and duration may be
     * null.
     */
    data class Content (
            val __typename: String,
            val type: MessageType,
            val color: Color,
            val icon: Icon?,
            val text: String?,
            val action: URI?,
            val duration: Int?
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller{ writer->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeString(RESPONSE_FIELDS[1], type.rawValue)
                writer.writeObject(RESPONSE_FIELDS[2], color.marshaller())
                writer.writeObject(RESPONSE_FIELDS[3], icon?.marshaller())
                writer.writeString(RESPONSE_FIELDS[4], text)
                // The array is typed as ResponseField, so the cast is needed to reach the
                // custom-type overload; it holds because index 5 is built with forCustomType.
                writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField , action)
                writer.writeInt(RESPONSE_FIELDS[6], duration)
            }
        }
        companion object {
             private val RESPONSE_FIELDS = arrayOf(
                     ResponseField.forString("__typename", "__typename", null, false, null),
                     ResponseField.forEnum("type", "type", null, false, null),
                     ResponseField.forObject("color", "color", null, false, null),
                     ResponseField.forObject("icon", "icon", null, true, null),
                     ResponseField.forString("text", "text", mapOf<String, Any>("language" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "language")), true, null),
                     ResponseField.forCustomType("action", "action", mapOf<String, Any>("language" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "language")), true, CustomType.URI, null),
                     ResponseField.forInt("duration", "duration", null, true, null)
             )
            operator fun invoke(responseReader: ResponseReader): Content {
                val __typename = responseReader.readString(RESPONSE_FIELDS[0])!!
                // The enum arrives as a string and is converted by MessageType.safeValueOf; a null
                // value throws before that conversion runs.
                val type = responseReader.readString(RESPONSE_FIELDS[1])!!.let { MessageType.safeValueOf(it)}
                val color = responseReader.readObject<Color>(RESPONSE_FIELDS[2], { reader -> Color.invoke(reader)})!!
                val icon = responseReader.readObject<Icon>(RESPONSE_FIELDS[3], { reader -> Icon.invoke(reader)})
                val text = responseReader.readString(RESPONSE_FIELDS[4])
                // Converted to URI through the adapter for CustomType.URI; null stays null.
                val action = responseReader.readCustomType<URI>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)
                val duration = responseReader.readInt(RESPONSE_FIELDS[6])
                return Content (
                        __typename = __typename,
                        type = type,
                        color = color,
                        icon = icon,
                        text = text,
                        action = action,
                        duration = duration
                )
            }
        }
    }
    /**
     * The matched message: a URI id, a name and its required content.
     */
    data class MatchingAppMessage (
            val __typename: String,
            val id: URI,
            val name: String,
            val content: Content
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller{ writer->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField , id)
                writer.writeString(RESPONSE_FIELDS[2], name)
                writer.writeObject(RESPONSE_FIELDS[3], content.marshaller())
            }
        }
        companion object {
             private val RESPONSE_FIELDS = arrayOf(
                     ResponseField.forString("__typename", "__typename", null, false, null),
                     ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
                     ResponseField.forString("name", "name", null, false, null),
                     ResponseField.forObject("content", "content", null, false, null)
             )
            operator fun invoke(responseReader: ResponseReader): MatchingAppMessage {
                val __typename = responseReader.readString(RESPONSE_FIELDS[0])!!
                val id = responseReader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                val name = responseReader.readString(RESPONSE_FIELDS[2])!!
                // Content is required, so a message without content fails to parse.
                val content = responseReader.readObject<Content>(RESPONSE_FIELDS[3], { reader -> Content.invoke(reader)})!!
                return MatchingAppMessage (
                        __typename = __typename,
                        id = id,
                        name = name,
                        content = content
                )
            }
        }
    }
    /**
     * Response root; matchingAppMessage is null when the reply carries null for it.
     */
    data class Data (
            val matchingAppMessage: MatchingAppMessage?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller{ writer->
                writer.writeObject(RESPONSE_FIELDS[0], matchingAppMessage?.marshaller())
            }
        }
        companion object {
             private val RESPONSE_FIELDS = arrayOf(
                     ResponseField.forObject("matchingAppMessage", "matchingAppMessage", mapOf<String, Any>("context" to mapOf<String, Any?>("kind" to "Variable", "variableName" to "context")), true, null)
             )
            operator fun invoke(responseReader: ResponseReader): Data {
                // A null field produces Data(null) instead of an exception.
                val matchingAppMessage = responseReader.readObject<MatchingAppMessage>(RESPONSE_FIELDS[0], { reader -> MatchingAppMessage.invoke(reader)})
                return Data (
                        matchingAppMessage = matchingAppMessage
                )
            }
        }
    }
    companion object {
        /**
         * ${'$'} writes a literal dollar sign inside the raw string, and minify strips the layout
         * whitespace; the selection set must list the same fields that the RESPONSE_FIELDS arrays
         * read.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
          query MatchingAppMessage(${'$'}context: AppMessageContext!, ${'$'}language: Language!) {
            matchingAppMessage(context: ${'$'}context) {
              __typename
              id
              name
              content {
                __typename
                type
                color {
                  __typename
                  a
                  r
                  g
                  b
                }
                icon {
                  __typename
                  node {
                    __typename
                    link(options: {downloadMode: OPEN}) {
                      __typename
                      href
                    }
                  }
                }
                text(language: ${'$'}language)
                action(language: ${'$'}language)
                duration
              }
            }
          }
        """.trimIndent()
        )
        /**
         * Must equal the operation name declared in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
          override fun name(): String = "MatchingAppMessage"
        }
    }
}
