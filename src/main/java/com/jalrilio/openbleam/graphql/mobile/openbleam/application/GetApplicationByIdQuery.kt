/*
 * Defines a GraphQL query that fetches one application by id, the types that parse its JSON
 * response, and the code that writes that response back out. The constructor's id becomes the
 * single "id" variable, sent as an NXRN custom scalar. The request body is built from the minified
 * query document and those variables. responseFieldMapper builds Data from a ResponseReader, and
 * Data reads Application, which in turn reads ActiveLicense. Each class's reader and marshaller
 * index the same RESPONSE_FIELDS array by position, so the array order is what keeps them in step.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.application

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
import com.jalrilio.openbleam.graphql.mobile.openbleam.application.type.CustomType
import java.net.URI
import okio.ByteString

class GetApplicationByIdQuery(val id: URI) : Query<GetApplicationByIdQuery.Data, GetApplicationByIdQuery.Data, Operation.Variables>, SimpleOperation<GetApplicationByIdQuery.Data> {
    /**
     * Returns a fixed identifier string that is not derived from QUERY_DOCUMENT here, so editing
     * the document does not change this value.
     */
    override fun operationId(): String  = "ad429211578fcf3f787dd17e30725f2475b1552ef23c915766068a2eff5a686f"
    override fun queryDocument(): String = QUERY_DOCUMENT
    /**
     * Returns the parsed data unchanged, which is why both Data type parameters of Query are the
     * same class.
     */
    override fun wrapData(data: Data?): Data? = data
    override fun variables(): Operation.Variables = variables
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader -> Data.invoke(responseReader) }

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any>  {
            val result = mutableMapOf<String, Any>()
            // The map holds the raw URI, while marshaller below writes the same value through the
            // NXRN scalar adapter.
            result["id"] = id
            return result
        }

        // writeCustom picks the adapter registered for CustomType.NXRN in the ScalarTypeAdapters
        // supplied when the body is composed.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeCustom("id", CustomType.NXRN, id)
        }
    }

    /**
     * Delegates to the Apollo composer, whose two flags choose whether the query text and
     * automatic persisted-query data go into the body.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
        operation = this,
        autoPersistQueries = autoPersistQueries,
        withQueryDocument = withQueryDocument,
        scalarTypeAdapters = scalarTypeAdapters
    )

    override fun name(): OperationName = OPERATION_NAME

    /**
     * application is null whenever the server returns null for it, because its field is declared
     * optional.
     */
    data class Data(val application: Application?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], application?.marshaller())
        }

        companion object {
            /**
             * The argument is a variable reference to "id", not a literal, so its value comes from
             * variables() when the request is made.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject(responseName = "application", fieldName = "application", arguments = mapOf("id" to
                        mapOf("kind" to "Variable", "variableName" to "id")), optional = true, conditions =
                null)
            )

            /**
             * readObject calls the lambda only for a present object, and yields null for a JSON
             * null.
             */
            operator fun invoke(reader: ResponseReader): Data = Data(
                reader.readObject<Application>(RESPONSE_FIELDS[0]) { reader ->
                    Application.invoke(reader)
                }
            )
        }
    }

    data class Application(
        val __typename: String,
        val id: URI,
        val latestVersion: String?,
        val minVersion: String?,
        val activeLicense: ActiveLicense?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // The casts at indexes 1 to 3 hold only while those entries are built with
            // forCustomType; reordering the array would throw ClassCastException.
            writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            // The VERSION field is typed String here, so its scalar adapter has to produce and
            // accept a String.
            writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, latestVersion)
            writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, minVersion)
            writer.writeObject(RESPONSE_FIELDS[4], activeLicense?.marshaller())
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(responseName = "__typename", fieldName = "__typename", arguments = null,
                        optional = false, conditions = null),
                ResponseField.forCustomType("id", "id", null, false,
                        CustomType.NXRN, null),
                ResponseField.forCustomType("latestVersion", "latestVersion",
                        null, true, CustomType.VERSION, null),
                ResponseField.forCustomType("minVersion", "minVersion", null,
                        true, CustomType.VERSION, null),
                ResponseField.forObject(responseName = "activeLicense", fieldName = "activeLicense", arguments = null,
                        optional = true, conditions = null)
            )

            /**
             * The !! on __typename and id throws NullPointerException when either is missing,
             * which matches their optional = false. The version fields and the license may be
             * null.
             */
            operator fun invoke(reader: ResponseReader): Application = Application(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
                reader.readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
                reader.readCustomType<String>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
                reader.readObject<ActiveLicense>(RESPONSE_FIELDS[4]) { reader ->
                    ActiveLicense.invoke(reader)
                }
            )
        }
    }

    /**
     * Both fields are required by the response schema, so this class holds no nullable values.
     */
    data class ActiveLicense(val __typename: String, val key: String) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeString(RESPONSE_FIELDS[1], key)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString(responseName = "__typename", fieldName = "__typename", arguments = null,
                        optional = false, conditions = null),
                ResponseField.forString(responseName = "key", fieldName = "key", arguments = null, optional = false,
                        conditions = null)
            )

            /**
             * A missing key or __typename throws NullPointerException instead of producing a
             * partial license.
             */
            operator fun invoke(reader: ResponseReader): ActiveLicense = ActiveLicense(
                reader.readString(RESPONSE_FIELDS[0])!!,
                reader.readString(RESPONSE_FIELDS[1])!!
            )
        }
    }

    companion object {
        /**
         * The name that name() returns, which matches the operation name inside QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String  = "GetApplicationById"
        }
        /**
         * Minification collapses the whitespace of this text. The selected fields must keep the
         * names and nesting used in the RESPONSE_FIELDS arrays, or the readers will find nothing.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query GetApplicationById(\$id: NXRN!) {"
                + "\n  application(id: \$id) {" + "\n    __typename" + "\n    id" + "\n    latestVersion" +
                "\n    minVersion" + "\n    activeLicense {" + "\n      __typename" + "\n      key" + "\n    }" +
                "\n  }" + "\n}")
    }
}
