/*
 * Defines a GraphQL query that fetches one resolved form template for a given id and context,
 * built on the Apollo runtime API. The caller constructs the query with its two variables, which
 * the variables object serializes. composeRequestBody then pairs them with the minified query
 * document, the fixed operation id, or both. On response, responseFieldMapper hands the reader to
 * Data, which reads the nullable resolvedFormTemplate object; that object's reader takes
 * __typename and passes the remaining fields to FormTemplateFragment. Each response class also has
 * a marshaller that writes the same fields back in the same order as they are read.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form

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
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.FormTemplateContext
import java.net.URI
import okio.ByteString

/**
 * Only id and context are constructor properties, so the generated equals, hashCode and copy
 * consider just these two values. Two queries with the same id and context compare equal. Data
 * serves as both the raw and the wrapped result type.
 */
data class ResolvedFormTemplateQuery(
        val id: URI,
        val context: FormTemplateContext
) : Query<ResolvedFormTemplateQuery.Data, ResolvedFormTemplateQuery.Data, Operation.Variables>, SimpleOperation<ResolvedFormTemplateQuery.Data> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Returns a fresh mutable map keyed by variable name. The keys must match $id and $context
        // in QUERY_DOCUMENT and the variableName entries in Data's RESPONSE_FIELDS.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["id"] = id
            result["context"] = context
            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            // The URI id is written through the adapter registered for CustomType.NXRN in the
            // ScalarTypeAdapters given to composeRequestBody. Without such an adapter it cannot be
            // converted.
            return InputFieldMarshaller { writer ->
                writer.writeCustom("id", CustomType.NXRN, id)
                // FormTemplateContext supplies its own marshaller, so the input object's fields
                // are written there rather than here.
                writer.writeObject("context", context.marshaller())
            }
        }
    }

    /**
     * A fixed identifier, sent as the persisted-query id when composeRequestBody is asked for
     * automatic persisted queries.
     */
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    /**
     * Returns the same variables instance on every call, so it always reflects this query's id and
     * context.
     */
    override fun variables(): Operation.Variables = variables

    /**
     * Parsing of the whole response starts here, through Data's companion invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ResponseFieldMapper {
            Data(it)
        }
    }

    /**
     * Data is already the final result type, so the value passes through unchanged and null stays
     * null.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString {
        // The flags decide whether the body carries the persisted-query id, the full query text,
        // or both, alongside the marshalled variables.
        return OperationRequestBodyComposer.compose(this,
                autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }

    /**
     * Result for the resolvedFormTemplate field: its __typename plus the fields selected by
     * FormTemplateFragment, held in Fragments.
     */
    data class ResolvedFormTemplate(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            // Writes __typename first and then lets the fragment write its own fields, mirroring
            // the read order in invoke.
            return ResponseFieldMarshaller { writer ->
                writer.writeString(RESPONSE_FIELDS[0], __typename)
                fragments.marshaller().marshal(writer)
            }
        }

        data class Fragments(
            val formTemplateFragment: FormTemplateFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller {
                return ResponseFieldMarshaller { writer ->
                    writer.writeFragment(formTemplateFragment.marshaller())
                }
            }

            companion object {
                /**
                 * The single field has null type conditions, so readFragment is not limited to
                 * particular typenames.
                 */
                private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forFragment(
                          "__typename",
                          "__typename",
                          null
                    )
                )

                @JvmStatic
                operator fun invoke(reader: ResponseReader): Fragments {
                    // The !! turns a null fragment result into a NullPointerException, so a
                    // response lacking the fragment fails parsing instead of producing a partial
                    // object.
                    return Fragments(
                        reader.readFragment<FormTemplateFragment>(RESPONSE_FIELDS[0]) {
                            FormTemplateFragment(it)
                        }!!
                    )
                }
            }
        }

        companion object {
            /**
             * Only index 0, the non-null __typename string, is read or written by this class.
             */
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

            @JvmStatic
            operator fun invoke(reader: ResponseReader): ResolvedFormTemplate {
                // A missing __typename throws at the !!. Fragments then reads from the same
                // reader, so both parts come from one response object.
                return ResolvedFormTemplate(
                    __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                    fragments = Fragments(reader)
                )
            }
        }
    }

    /**
     * resolvedFormTemplate is nullable because the field is marked optional in RESPONSE_FIELDS; a
     * null server value gives Data(null).
     */
    data class Data(val resolvedFormTemplate: ResolvedFormTemplate?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            // When resolvedFormTemplate is null, the safe call passes a null marshaller and the
            // field is written as null.
            return ResponseFieldMarshaller { writer ->
                writer.writeObject(RESPONSE_FIELDS[0], resolvedFormTemplate?.marshaller())
            }
        }

        companion object {
            /**
             * The argument map ties the field's id and context arguments to the operation
             * variables of the same names. Apollo resolves these from the variables when it needs
             * the concrete values. The true flag marks the field as optional.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forObject(
                    "resolvedFormTemplate",
                    "resolvedFormTemplate",
                    mapOf(
                        "id" as String to mapOf(
                            "kind" as String to "Variable",
                            "variableName" as String to "id"
                        ),
                        "context" as String to mapOf(
                            "kind" as String to "Variable",
                            "variableName" as String to "context"
                        )
                    ),
                    true,
                    null
                )
            )

            @JvmStatic
            operator fun invoke(reader: ResponseReader): Data {
                // The block runs only for a non-null object; a null field leaves
                // resolvedFormTemplate null.
                return Data(
                    resolvedFormTemplate = reader.readObject<ResolvedFormTemplate>(
                        RESPONSE_FIELDS[0]
                    ) {
                        ResolvedFormTemplate(it)
                    }
                )
            }
        }
    }

    companion object {
        private const val OPERATION_ID: String =
            "60b7258af85daeb137539d1d558e854b742ca78eba40315f9cdd5d28fcfbf08f"
        /**
         * Minified once, when the companion loads. ${'$'} inserts a literal dollar sign, because a
         * bare $id inside a Kotlin raw string would be a string template. trimMargin strips
         * everything up to each leading |. The aliases stringValue, boolValue and floatValue give
         * each selection of value its own response key.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
            """
          |query ResolvedFormTemplate(${'$'}id: NXRN!, ${'$'}context: FormTemplateContext!) {
          |  resolvedFormTemplate(id: ${'$'}id, context: ${'$'}context) {
          |    __typename
          |    ... FormTemplateFragment
          |  }
          |}
          |fragment FormTemplateFragment on FormTemplate {
          |  __typename
          |  id
          |  title {
          |    __typename
          |    ...I18NStringFragment
          |  }
          |  workspace {
          |    __typename
          |    nodeId
          |  }
          |  revision
          |  components {
          |    __typename
          |    type
          |    label {
          |      __typename
          |      ...I18NStringFragment
          |    }
          |    order
          |    ... on Image {
          |      urls
          |    }
          |    ... on Editable {
          |      __typename
          |      mandatory
          |      readOnly
          |      name
          |      ... on InputText {
          |        inputTextType
          |      }
          |      ... on InputNumeric {
          |        min
          |        max
          |        step
          |      }
          |      ... on SelectPicker {
          |        options {
          |          __typename
          |          label {
          |            __typename
          |            ...I18NStringFragment
          |          }
          |          value
          |        }
          |      }
          |      ... on CompositePickers {
          |        combinations {
          |          __typename
          |          value
          |          combination
          |        }
          |        pickers {
          |          __typename
          |          label {
          |            __typename
          |            ...I18NStringFragment
          |          }
          |          options {
          |            __typename
          |            label {
          |              __typename
          |              ...I18NStringFragment
          |            }
          |            value
          |          }
          |        }
          |        value
          |      }
          |      ... on Checkbox {
          |        type
          |      }
          |      ... on Signature {
          |        type
          |      }
          |      ... on DatePicker {
          |        datePickerType
          |      }
          |      ... on ImagePicker {
          |        sources
          |        maxImages
          |      }
          |      ... on Barcode {
          |        barcodeTypes
          |      }
          |      ... on StringArrayEditableValue {
          |        values
          |      }
          |      ... on StringEditableValue {
          |        stringValue: value
          |      }
          |      ... on BoolEditableValue {
          |        boolValue: value
          |      }
          |      ... on FloatEditableValue {
          |        floatValue: value
          |      }
          |    }
          |  }
          |}
          |fragment I18NStringFragment on I18NString {
          |  __typename
          |  language
          |  value
          |}
        """.trimMargin()
        )

        /**
         * Matches the operation name declared in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object: OperationName {
            override fun name(): String {
                return "ResolvedFormTemplate"
            }
        }
    }
}
