/*
 * Sends one JSON event to the server as a GraphQL mutation through Apollo, passing it as the
 * `event` variable, and maps the reply into nested Data and PushThingEvent objects. The caller
 * builds the mutation with the event. The client then calls variables() for the value map and
 * marshaller, composeRequestBody() for the payload, and responseFieldMapper() to read the reply
 * through Data.invoke and PushThingEvent.invoke. Each nested type's RESPONSE_FIELDS array sets the
 * field order that both reading and writing index into, so it must stay aligned with the selection
 * set in QUERY_DOCUMENT.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing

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
import com.google.gson.JsonElement
import com.jalrilio.openbleam.graphql.mobile.SimpleOperation
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.CustomType
import okio.ByteString

class PushThingEventMutation(val event: JsonElement) : Mutation<PushThingEventMutation.Data, PushThingEventMutation.Data, Operation.Variables>, SimpleOperation<PushThingEventMutation.Data> {
    @Transient private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>("event" to this@PushThingEventMutation.event)

        // The JsonElement is written through whatever adapter is registered for CustomType.JSON in
        // the ScalarTypeAdapters passed to composeRequestBody.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
            writer -> writer.writeCustom("event", CustomType.JSON, this@PushThingEventMutation.event)
        }
    }

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString =
            OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Data is already the type handed to callers, so it is returned unchanged, null included.
     */
    override fun wrapData(data: PushThingEventMutation.Data?): PushThingEventMutation.Data? = data

    /**
     * A fixed identifier that can stand in for the full document when autoPersistQueries is set.
     */
    override fun operationId(): String = "5b58e01ca924b246a249e37cfdd0d4b8a63767cc03eed71d5905312af1ea7264"

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(it) }

    override fun variables(): Operation.Variables = variables

    override fun toString(): String = "PushThingEventMutation(event=$event)"

    /**
     * Only event takes part in equality and hashing, so two mutations with equal JSON are equal
     * and hash alike.
     */
    override fun hashCode(): Int = event.hashCode()

    override fun equals(other: Any?): Boolean =
            this === other ||
                    other is PushThingEventMutation &&
                    this.event == other.event

    /**
     * pushThingEvent may be null because its response field is declared nullable (the true flag in
     * RESPONSE_FIELDS).
     */
    class Data(val pushThingEvent: PushThingEvent?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], this.pushThingEvent?.marshaller())
        }

        override fun toString(): String = "Data(pushThingEvent=$pushThingEvent)"

        override fun hashCode(): Int = pushThingEvent.hashCode()

        override fun equals(other: Any?): Boolean =
                this === other ||
                        other is Data &&
                        this.pushThingEvent == other.pushThingEvent

        companion object {
            /**
             * The argument map mirrors `input: {event: $event}` in the document. The
             * kind/variableName pair marks event as a reference to the operation variable rather
             * than a literal value.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forObject("pushThingEvent", "pushThingEvent",
                            mapOf<String, Any>("input" to mapOf<String, Any>("event" to mapOf<String, Any>(
                                    "kind" to "Variable", "variableName" to "event")
                            )),
                            true, null
                    )
            )

            /**
             * The nested selection is read by handing its reader to PushThingEvent.invoke.
             */
            operator fun invoke(reader: ResponseReader): Data =
                    Data(pushThingEvent = reader.readObject<PushThingEvent>(RESPONSE_FIELDS[0]) { reader ->
                        PushThingEvent.invoke(
                                reader)
                    })
        }
    }

    class PushThingEvent(val __typename: String, val event: JsonElement?) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], this.__typename)
            // The cast is needed because writeCustom takes a CustomTypeField. It holds because
            // index 1 is built with forCustomType.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this.event)
        }

        override fun toString(): String = "PushThingEvent(__typename=$__typename, event=$event)"

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            // This uses the usual 31-multiplier combine, and a null event contributes 0. For
            // example, a null event gives 31 * __typename.hashCode().
            result = 31 * result + (event?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean =
                this === other ||
                        other is PushThingEvent &&
                        this.__typename == other.__typename &&
                        this.event == other.event

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forCustomType("event", "event", null, true, CustomType.JSON, null)
            )

            /**
             * __typename is declared non-null (false), so !! throws if the reader yields null for
             * it. event is read as the nullable JSON custom type.
             */
            operator fun invoke(reader: ResponseReader): PushThingEvent =
                    PushThingEvent(__typename = reader.readString(RESPONSE_FIELDS[0])!!, event = reader.readCustomType(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField))
        }
    }

    companion object {
        /**
         * ${'$'} produces a literal dollar sign so that $event is not taken as Kotlin string
         * interpolation. trimMargin strips the | margins before minifying.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
            |mutation PushThingEvent(${'$'}event: JSON!) {
            |  pushThingEvent(input: {event: ${'$'}event}) {
            |    __typename
            |    event
            |  }
            |}
            """.trimMargin())

        /**
         * This must match the operation name PushThingEvent declared in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name() = "PushThingEvent"
        }
    }
}
