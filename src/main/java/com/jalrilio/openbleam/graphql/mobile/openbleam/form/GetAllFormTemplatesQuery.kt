/*
 * Defines an Apollo GraphQL query that fetches every form template's id and name, optionally
 * scoped to one workspace. The caller's workspace input becomes request variables, and
 * composeRequestBody passes this operation to OperationRequestBodyComposer to build the HTTP body.
 * The response goes through responseFieldMapper into Data, which reads each list item as a
 * FormTemplate. The marshallers write the same fields back, in the same order as the
 * RESPONSE_FIELDS arrays the readers use.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam.form

import com.apollographql.apollo.api.Input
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
import okio.ByteString
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.CustomType
import java.net.URI

data class GetAllFormTemplatesQuery(val workspace: Input<URI> = Input.absent()) :
    Query<GetAllFormTemplatesQuery.Data, GetAllFormTemplatesQuery.Data, Operation.Variables>, SimpleOperation<GetAllFormTemplatesQuery.Data> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(`data`: Data?): Data? = data

  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // An absent input is left out of the map, so Input.absent() gives an empty map. A defined
      // null, such as Input.fromNullable(null), gives {"workspace": null}.
      if (workspace.defined) {
        put("workspace", workspace.value)
      }
    }


    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
      if (workspace.defined) {
        // Encodes the URI through the adapter registered for CustomType.NXRN, matching the NXRN
        // variable type in QUERY_DOCUMENT.
        it.writeCustom("workspace", CustomType.NXRN, workspace.value)
      }
    }
  }

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Entry point for parsing: each response is handed to Data.invoke.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper { Data(it) }

  override fun variables(): Operation.Variables = variables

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

  data class Data(val formTemplates: List<FormTemplate>) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], formTemplates) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it!!.marshaller()) }
      }
    }

    companion object {
      /**
       * The arguments map binds the formTemplates argument to the "workspace" operation variable.
       * The false flag marks the field as non-null.
       */
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forList(
              "formTemplates",
              "formTemplates",
              mapOf<String, Any>("workspace" to mapOf<String, Any>("kind" to "Variable",
                  "variableName" to "workspace")),
              false,
              null
          )
      )

      /**
       * The !! calls throw NullPointerException if the list or any of its items is null, rather
       * than yielding a partial result.
       */
      operator fun invoke(reader: ResponseReader): Data = Data(formTemplates =
          reader.readList(RESPONSE_FIELDS[0]) { listItemReader ->
            listItemReader.readObject<FormTemplate> {
              FormTemplate(it)
            }
          }!!.map { it!! })
    }
  }

  data class FormTemplate(
    val __typename: String,
    val id: URI,
    val name: String
  ) {
    /**
     * Writes fields in RESPONSE_FIELDS index order, which is the same order the companion's invoke
     * reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // The cast is required because writeCustom takes a CustomTypeField, which is what
      // forCustomType builds at index 1.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      writer.writeString(RESPONSE_FIELDS[2], name)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
          ResponseField.forString("name", "name", null, false, null)
      )

      /**
       * Every field is non-null in the schema, so a null from the reader fails the whole parse
       * through !!.
       */
      operator fun invoke(reader: ResponseReader): FormTemplate = FormTemplate(__typename =
          reader.readString(RESPONSE_FIELDS[0])!!,
          id = reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          name = reader.readString(RESPONSE_FIELDS[2])!!)
    }
  }

  companion object {
    /**
     * Returned by operationId() and passed along with the query to OperationRequestBodyComposer.
     */
    private const val OPERATION_ID: String =
        "675270e9c4b4e5f2c3a5165dab52dfa9a8b89e20a5287132ebd0894abef93694"

    /**
     * Minified once, when the class loads, so every queryDocument() call returns the same
     * compacted text.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query GetAllFormTemplates(\$workspace: NXRN) {\n  formTemplates(workspace: \$workspace) {\n    __typename\n    id\n    name\n  }\n}"
    )

    /**
     * Uses the name from the query document as the operation name.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetAllFormTemplates"
    }
  }
}
