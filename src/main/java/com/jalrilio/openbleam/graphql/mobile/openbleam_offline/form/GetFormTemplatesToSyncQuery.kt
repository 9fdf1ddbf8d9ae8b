/*
 * Builds an Apollo GraphQL query that fetches form templates, optionally limited to one workspace,
 * and turns the response into typed Kotlin objects. The query object gives Apollo its name, fixed
 * id, minified document and variables, and Apollo composes the request body through
 * composeRequestBody. On the way back, responseFieldMapper creates Data, which reads the
 * formTemplates list. Each FormTemplate reads its __typename and then passes the same reader to
 * Fragments, which builds a FormTemplateToSyncFragment. The marshaller methods walk the same tree
 * in the other direction to write the data back out.
 */
package com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form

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
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.CustomType
import okio.ByteString
import java.net.URI

/**
 * workspace defaults to Input.absent(), so a query built with no argument sends no workspace
 * variable at all, while a defined Input is always sent, even when its value is null.
 */
class GetFormTemplatesToSyncQuery(val workspace: Input<URI> = Input.absent()) :
    Query<GetFormTemplatesToSyncQuery.Data, GetFormTemplatesToSyncQuery.Data, Operation.Variables>, SimpleOperation<GetFormTemplatesToSyncQuery.Data> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // Only a defined input goes into the map, so an absent workspace gives an empty map rather
      // than a "workspace" entry holding null.
      if (workspace.defined) {
        result["workspace"] = workspace.value
      }
      return result
    }

    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        if (this@GetFormTemplatesToSyncQuery.workspace.defined) {
          // The URI is written through the CustomType.NXRN scalar, so its wire form comes from the
          // adapter registered for that type in the ScalarTypeAdapters in use.
          writer.writeCustom("workspace", CustomType.NXRN, this@GetFormTemplatesToSyncQuery.workspace.value)
        }
      }
    }
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun variables(): Operation.Variables = variables

  /**
   * The raw and wrapped data types are both Data, so the parsed data is passed through unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { responseReader ->
    Data(responseReader)
  }

  /**
   * autoPersistQueries lets the body carry OPERATION_ID for persisted-query handling, and
   * withQueryDocument decides whether the full QUERY_DOCUMENT text is included.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(
          operation = this,
          autoPersistQueries = autoPersistQueries,
          withQueryDocument = withQueryDocument,
          scalarTypeAdapters = scalarTypeAdapters
      )

  /**
   * Equality and hashCode depend only on workspace, so two queries for the same workspace compare
   * equal and hash alike.
   */
  override fun equals(other: Any?): Boolean = this === other || other is GetFormTemplatesToSyncQuery
      && this.workspace == other.workspace

  override fun hashCode(): Int {
    return this.workspace.hashCode()
  }

  override fun toString(): String = "GetFormTemplatesToSyncQuery(workspace=$workspace)"

  class Data(val formTemplates: List<FormTemplate>) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeList(RESPONSE_FIELDS[0], this.formTemplates) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller()) }
      }
    }

    override fun equals(other: Any?): Boolean = this === other || other is Data
        && this.formTemplates == other.formTemplates

    override fun hashCode(): Int {
      return this.formTemplates.hashCode()
    }

    override fun toString(): String = "Data(formTemplates=$formTemplates)"

    companion object {
      /**
       * The argument map binds the field's workspace argument to the query variable of the same
       * name, so Apollo resolves it from the operation's variables when it reads or caches this
       * field.
       */
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forList(
          "formTemplates", "formTemplates", mapOf<String, Any>(
            "workspace" to mapOf<String, Any>(
              "kind" to "Variable",
              "variableName" to "workspace"
            )
          ), false, null
        )
      )

      operator fun invoke(reader: ResponseReader): Data = Data(
        formTemplates = reader.readList<FormTemplate>(RESPONSE_FIELDS[0]) {
            // The outer !! throws NullPointerException if the server returns a null list, and map
            // { it!! } throws if any single element is null, so a partial list is never returned.
            it.readObject<FormTemplate> { FormTemplate(it) } }!!.map { it!! }
      )
    }
  }

  /**
   * __typename and the fragment data come from the same JSON object, and marshaller writes them
   * back in that same order: typename first, then the fragment fields.
   */
  class FormTemplate(val __typename: String, val fragments: Fragments) {
    override fun equals(other: Any?): Boolean = this === other || other is FormTemplate
        && this.__typename == other.__typename
        && this.fragments == other.fragments

    override fun hashCode(): Int {
      var result = this.__typename.hashCode()
      // Uses the usual multiply-by-31 combination, so swapping the typename and fragment hashes
      // gives a different result.
      result = 31 * result + this.fragments.hashCode()
      return result
    }

    override fun toString(): String = "FormTemplate(__typename=$__typename, fragments=$fragments)"

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this.__typename)
      this.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS = arrayOf(
        ResponseField.forString(
          "__typename", "__typename", null, false, null
        ),
        ResponseField.forString(
          "__typename", "__typename", null, false, null
        )
      )

      /**
       * A missing __typename throws through !!. Fragments(reader) then reads the fragment fields
       * from the same object position rather than from a nested field.
       */
      operator fun invoke(reader: ResponseReader): FormTemplate = FormTemplate(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }

    class Fragments(val formTemplateToSyncFragment: FormTemplateToSyncFragment) {
      override fun equals(other: Any?): Boolean = this === other || other is Fragments
          && this.formTemplateToSyncFragment == other.formTemplateToSyncFragment

      override fun hashCode(): Int {
        return this.formTemplateToSyncFragment.hashCode()
      }

      override fun toString(): String = "Fragments(formTemplateToSyncFragment=$formTemplateToSyncFragment)"

      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(this.formTemplateToSyncFragment.marshaller())
      }

      companion object {
        /**
         * No type conditions are given, so the fragment is read for every template, and the !! in
         * invoke turns a null result from readFragment into an exception.
         */
        private val RESPONSE_FIELDS = arrayOf(
          ResponseField.forFragment(
            "__typename", "__typename", null
          )
        )

        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          formTemplateToSyncFragment = reader.readFragment<FormTemplateToSyncFragment>(RESPONSE_FIELDS[0]) {
              FormTemplateToSyncFragment(it) }!!
        )
      }
    }
  }

  companion object {
    /**
     * Fixed identifier returned by operationId(). It is what composeRequestBody can send in place
     * of, or alongside, the query text.
     */
    private const val OPERATION_ID: String =
        "9c8831c034ec76b1067d4b6149f048ff5d43ea845aed7c5f852e8f1ba4efde2d"

    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "GetFormTemplatesToSync"
    }

    /**
     * The text is minified once, when the class loads. It includes the FormTemplateToSyncFragment
     * and I18NStringFragment definitions that the query spreads, so the server receives them with
     * the query. The \$ escapes keep $workspace as literal GraphQL variable syntax instead of
     * Kotlin string templates.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query GetFormTemplatesToSync(\$workspace: NXRN) {\n  formTemplates(workspace: \$workspace) {\n    __typename\n    ...FormTemplateToSyncFragment\n  }\n}\nfragment FormTemplateToSyncFragment on FormTemplate {\n  __typename\n  id\n  name\n  title {\n    __typename\n    ...I18NStringFragment\n  }\n  workspace {\n    __typename\n    nodeId\n  }\n  revision\n  components {\n    __typename\n    type\n    label {\n      __typename\n      ...I18NStringFragment\n    }\n    order\n    ... on Image {\n      urls\n    }\n    ... on Editable {\n      __typename\n      mandatory\n      readOnly\n      name\n      ... on InputText {\n        inputTextType\n      }\n      ... on InputNumeric {\n        min\n        max\n        step\n      }\n      ... on SelectPicker {\n        options: options {\n          __typename\n          label {\n            __typename\n            ...I18NStringFragment\n          }\n          value\n        }\n      }\n      ... on CompositePickers {\n        combinations {\n          __typename\n          value\n          combination\n        }\n        pickers {\n          __typename\n          label {\n            __typename\n            ...I18NStringFragment\n          }\n          options {\n            __typename\n            label {\n              __typename\n              ...I18NStringFragment\n            }\n            value\n          }\n        }\n        value\n      }\n      ... on DatePicker {\n        datePickerType\n      }\n      ... on ImagePicker {\n        sources\n        maxImages\n      }\n      ... on Barcode {\n        barcodeTypes\n      }\n      ... on StringArrayEditableValue {\n        values\n      }\n      ... on StringEditableValue {\n        stringValue: value\n      }\n      ... on BoolEditableValue {\n        boolValue: value\n      }\n      ... on FloatEditableValue {\n        floatValue: value\n      }\n    }\n  }\n  labels\n  createdBy {\n    __typename\n    nodeId\n  }\n  creationDate\n  lastUpdatedBy {\n    __typename\n    nodeId\n  }\n  lastUpdateDate\n}\nfragment I18NStringFragment on I18NString {\n  __typename\n  language\n  value\n}"
    )
  }
}
