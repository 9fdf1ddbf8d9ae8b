/*
 * Sends a form submission for a thing to a GraphQL server through Apollo and reads back the id of
 * the stored form data. The four constructor values take two routes. The variables object turns
 * them into a plain map and also into a marshaller that writes the NXRN ids as custom scalars. The
 * query document, operation id and name identify the request. The reply is read in nested order,
 * Data to SubmitFormData to FormData, and each class reads and writes its fields by index from its
 * own RESPONSE_FIELDS.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form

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
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.ComponentDataInput
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.GeoLocationData
import java.net.URI
import okio.ByteString

/**
 * Equality, hash code and string form are built from all four constructor values, so two mutations
 * with the same inputs compare equal.
 */
class SubmitFormDataMutation(
        val formTemplateId: URI,
        val thingId: URI,
        val data: List<ComponentDataInput>,
        val location: Input<GeoLocationData>
) : Mutation<SubmitFormDataMutation.Data, SubmitFormDataMutation.Data, Operation.Variables>, SimpleOperation<SubmitFormDataMutation.Data> {

    /**
     * The variables object is excluded from Java serialization; it holds nothing beyond the
     * constructor values it reads.
     */
    @Transient
    private val variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any?> {
            return mutableMapOf<String, Any?>().apply {
                this["formTemplateId"] = formTemplateId
                this["thingId"] = thingId
                // The list is stored as it is; each item is converted only later, by its own
                // marshaller.
                this["data"] = data
                // location is only sent when it has been defined
                if (location.defined) {
                    this["location"] = location.value
                }
            }
        }

        // Writes the same values as valueMap but with types: both ids go through the NXRN scalar
        // adapter, and each data entry writes itself as an object, keeping list order.
        override fun marshaller() = InputFieldMarshaller {
            it.writeCustom("formTemplateId", CustomType.NXRN, formTemplateId)
            it.writeCustom("thingId", CustomType.NXRN, thingId)
            it.writeList("data") { listItemWriter ->
                data.forEach { listItemWriter.writeObject(it.marshaller()) }
            }
            if (location.defined) {
                // A location that is defined but has a null value is still written, as a null
                // object, whereas an undefined one is skipped entirely.
                it.writeObject("location", location.value?.marshaller())
            }
        }
    }

    /**
     * Fixed identifier for this exact document, returned alongside the full text so the request
     * can name the operation either way.
     */
    override fun operationId() = OPERATION_ID

    override fun queryDocument() = QUERY_DOCUMENT

    /**
     * Data serves as both the raw and the wrapped type, so the parsed response passes through
     * unchanged, null included.
     */
    override fun wrapData(data: Data?) = data

    override fun variables() = variables

    override fun name() = OPERATION_NAME

    /**
     * Body assembly is handed to the library composer, which reads the variables, name, id and
     * document back from this operation.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(
                operation = this,
                autoPersistQueries = autoPersistQueries,
                withQueryDocument = withQueryDocument,
                scalarTypeAdapters = scalarTypeAdapters
        )
    }

    override fun responseFieldMapper() = object : ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader) = Data(responseReader)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubmitFormDataMutation) return false

        if (formTemplateId != other.formTemplateId) return false
        if (thingId != other.thingId) return false
        if (data != other.data) return false
        if (location != other.location) return false

        return true
    }

    /**
     * Folds the four field hashes with the multiplier 31; location contributes the hash of its
     * Input wrapper, not of the bare value.
     */
    override fun hashCode(): Int {
        var result = formTemplateId.hashCode()
        result = 31 * result + thingId.hashCode()
        result = 31 * result + data.hashCode()
        result = 31 * result + location.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubmitFormDataMutation(formTemplateId=$formTemplateId, thingId=$thingId, data=$data, location=$location)"
    }

    data class Data(val submitFormData: SubmitFormData) : Operation.Data {
        companion object {
            /**
             * The arguments map refers to each variable by name with kind Variable, so the
             * server's input object is filled from valueMap; the false marks the field as
             * non-optional.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forObject(
                            "submitFormData",
                            "submitFormData",
                            mapOf("input" to mapOf(
                                    "formTemplateId" to mapOf("kind" to "Variable", "variableName" to "formTemplateId"),
                                    "thingId" to mapOf("kind" to "Variable", "variableName" to "thingId"),
                                    "data" to mapOf("kind" to "Variable", "variableName" to "data"),
                                    "location" to mapOf("kind" to "Variable", "variableName" to "location")
                            )),
                            false,
                            null
                    )
            )

            operator fun invoke(reader: ResponseReader): Data {
                // Because of the !!, a missing submitFormData throws a NullPointerException
                // instead of yielding an empty Data.
                return Data(reader.readObject(RESPONSE_FIELDS[0]) { SubmitFormData(it) }!!)
            }
        }

        /**
         * Writes the single field back through the same descriptor that was used to read it.
         */
        override fun marshaller() = ResponseFieldMarshaller {
            it.writeObject(RESPONSE_FIELDS[0], submitFormData.marshaller())
        }
    }

    data class SubmitFormData(
            val __typename: String,
            val formData: FormData
    ) {
        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forObject("formData", "formData", null, false, null)
            )

            /**
             * Reads fields by position in RESPONSE_FIELDS: index 0 is the type name and index 1
             * the nested formData, and both are required.
             */
            operator fun invoke(reader: ResponseReader): SubmitFormData {
                return SubmitFormData(
                        reader.readString(RESPONSE_FIELDS[0])!!,
                        reader.readObject(RESPONSE_FIELDS[1]) { FormData(it) }!!
                )
            }
        }

        fun marshaller() = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            it.writeObject(RESPONSE_FIELDS[1], formData.marshaller())
        }
    }

    data class FormData(
            val __typename: String,
            val id: URI
    ) {
        companion object {
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null)
            )

            /**
             * The id arrives as the NXRN custom scalar and is turned into a URI by the adapter for
             * that type. The cast is needed because the array is typed as the base ResponseField.
             */
            operator fun invoke(reader: ResponseReader): FormData {
                return FormData(
                        reader.readString(RESPONSE_FIELDS[0])!!,
                        reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                )
            }
        }

        fun marshaller() = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        }
    }

    companion object {
        /**
         * The backslashes keep each $ literal in the Kotlin string so the GraphQL variables stay
         * intact, and minify strips the whitespace. Only location is declared without !, which
         * matches its Input wrapper in the constructor.
         */
        private val QUERY_DOCUMENT = QueryDocumentMinifier.minify("mutation SubmitFormData(\$formTemplateId: NXRN!, \$thingId: NXRN!, \$data: [ComponentDataInput!]!, \$location: GeoLocationData) {\n  submitFormData(input: {formTemplateId: \$formTemplateId, thingId: \$thingId, data: \$data, location: \$location}) {\n    __typename\n    formData {\n      __typename\n      id\n    }\n  }\n}")

        private val OPERATION_ID = "8ca01192af2051733b203563ec86f54c60f2ebc77c8580ba230c652d60d489db"

        private val OPERATION_NAME = object : OperationName {
            // Same name as the mutation declared in QUERY_DOCUMENT.
            override fun name() = "SubmitFormData"
        }
    }
}
