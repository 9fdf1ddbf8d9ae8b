/*
 * Turns one JSON event into a GraphQL mutation that sends it through pushFormEvent, and maps the
 * server's reply back into typed objects. The outer class gives Apollo the operation id, the
 * minified query text, the variables and the request body, and the variables write the event as a
 * JSON custom scalar. When a response arrives, responseFieldMapper calls Data.invoke, which reads
 * the nullable pushFormEvent object and builds PushFormEvent from __typename and the returned
 * event. Equality and hashing use only the held values, so two mutations with equal events compare
 * equal.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form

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
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.CustomType
import okio.ByteString

class PushEventMutation(
  val event: JsonElement
) : Mutation<PushEventMutation.Data, PushEventMutation.Data, Operation.Variables>, SimpleOperation<PushEventMutation.Data> {
  /**
   * Fixed identifier that Apollo's persisted-query support sends for this operation; it belongs to
   * the exact query text, so editing QUERY_DOCUMENT alone would make the two disagree.
   */
  override fun operationId(): String =
      "4bbe35d44d455d70e2632b69c9f7f864628c0873fefaaac760adf35ba51d4ac1"

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the raw and the wrapped type, so the parsed data passes through unchanged.
   */
  override fun wrapData(data: Data?): PushEventMutation.Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data.invoke(
      it) }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Kept out of Java serialization of the operation; it only wraps the event property.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // valueMap and marshaller expose the same single "event" entry: the map holds the raw
    // JsonElement, while marshaller writes it through the JSON custom scalar adapter.
    override fun valueMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
      put("event", event)
    }

    override fun marshaller() = InputFieldMarshaller { writer ->
      writer.writeCustom("event", CustomType.JSON, event)
    }
  }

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

  override fun toString(): String = "PushEventMutation(event=$event)"

  /**
   * Only event decides equality, which matches hashCode below.
   */
  override fun equals(other: kotlin.Any?): Boolean {
      if (this === other) return true
      if (other is PushEventMutation) {
        if ((this.event == other.event)) return true
      }
      return false
  }

  override fun hashCode(): Int = this.event.hashCode()

  class Data(
    val pushFormEvent: PushFormEvent?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller =
        ResponseFieldMarshaller { writer ->
          writer.writeObject(RESPONSE_FIELDS[ROOT_FIELD_NUM],
              this.pushFormEvent?.marshaller())
        }
    override fun toString(): String = "Data(pushFormEvent=$pushFormEvent)"

    override fun equals(other: kotlin.Any?): Boolean {
        if (this === other) return true
        if (other is Data) {
          if ((this.pushFormEvent == other.pushFormEvent)) return true
        }
        return false
    }

    // pushFormEvent may be null; Kotlin's nullable hashCode gives 0 in that case instead of
    // throwing.
    override fun hashCode(): Int = this.pushFormEvent.hashCode()

    companion object {
      private const val ROOT_FIELD_NUM = 0

      // The single root field passes its argument as a variable reference, so the server receives
      // input {event: $event}; the true flag marks the field as optional, and a missing value
      // yields Data(null).
      private val RESPONSE_FIELDS = arrayOf(
					ResponseField.forObject("pushFormEvent", "pushFormEvent", 
							mapOf<String, Any>(
							"input" to mapOf<String, Any>(
								"event" to mapOf<String, Any>(
									"kind" to "Variable", 
									"variableName" to "event"
								)
							)
						), true, null)
      )
      // Reads the root object and hands its nested reader to PushFormEvent.invoke; readObject
      // returns null when the field is absent.
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        val pushFormEvent = readObject<PushFormEvent>(RESPONSE_FIELDS[ROOT_FIELD_NUM])  { reader ->
          PushFormEvent(reader)
        }
        Data(pushFormEvent)
      }
    }
  }

  class PushFormEvent(
    val __typename: String,
    val event: JsonElement
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, event)
    }

    override fun toString(): String = "PushFormEvent(__typename=$__typename, event=$event)"

    override fun equals(other: kotlin.Any?): Boolean {
        if (this === other) return true
        if (other is PushFormEvent) {
          if ((this.__typename == other.__typename) &&
              (this.event == other.event)) return true
        }
        return false
    }

    /**
     * Standard 31-multiplier mix: a __typename hash of 2 and an event hash of 5 give 2*31+5 = 67.
     */
    override fun hashCode(): Int = this.__typename.hashCode() * 31 + this.event.hashCode()

    companion object {
      // The order matters because marshaller and invoke reach these fields by index: 0 is
      // __typename and 1 is event.
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("event", "event", null, false, CustomType.JSON,
            null)
      )

      operator fun invoke(reader: ResponseReader): PushFormEvent = reader.run {
        // Both fields are declared non-null, so !! throws if the response leaves either one out.
        val __typename = readString(RESPONSE_FIELDS[0])!!
        val event = readCustomType<JsonElement>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        PushFormEvent(__typename = __typename, event = event)
      }
    }
  }

  companion object {
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PushEvent"
    }

    /**
     * The query is compacted before it is stored, and the persisted id above belongs to this text.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation PushEvent(\$event: JSON!) {\n  pushFormEvent(input: {event: \$event}) {\n    __typename\n    event\n  }\n}")
  }
}
