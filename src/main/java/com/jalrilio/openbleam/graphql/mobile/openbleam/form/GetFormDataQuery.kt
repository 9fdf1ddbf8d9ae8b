/*
 * Defines a GraphQL query that fetches one form's data by its id, together with its template, a
 * link chosen by a report name, and its list of named values. Apollo calls variables() and
 * composeRequestBody() to build the request from the two constructor values. It then hands the
 * response reader to responseFieldMapper(), which builds Data, then FormData, and from that
 * FormTemplate, Links, Link and each Data1 entry. Each nested type keeps a private RESPONSE_FIELDS
 * array whose positions are shared by its invoke reader and its marshaller. Each marshaller writes
 * a parsed object back through the same field descriptions, mirroring invoke.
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
import okio.ByteString
import java.net.URI

/**
 * The two constructor values are the only inputs and feed the query variables $id and $reportName;
 * as a data class, two queries with equal id and reportName compare equal.
 */
data class GetFormDataQuery(
    val id: URI,
    val reportName: String
) : Query<GetFormDataQuery.Data, GetFormDataQuery.Data, Operation.Variables>, SimpleOperation<GetFormDataQuery.Data> {

    /**
     * Returns one fixed string for every instance; it does not depend on id or reportName.
     */
    override fun operationId(): String = "cb798c0b13f1c4300e31e01cb8d83bcbf75a183f191262d224e18c68fad67e07"

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * Query data and wrapped result are both Data, so the parsed object passes through unchanged,
     * including null.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun variables(): Operation.Variables = variables

    /**
     * Apollo invokes this mapper with a reader on the response's data object; parsing starts at
     * Data.invoke and descends through the nested types.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke {
        Data.invoke(it)
    }

    /**
     * Delegates body building to Apollo's composer, passing this operation so it can read the
     * name, document and variables; the flags and adapters are forwarded unchanged.
     */
    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString = OperationRequestBodyComposer.compose(
            this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun name(): OperationName = OPERATION_NAME

    @Transient
    private val variables: Operation.Variables =
            object : Operation.Variables() {
                override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
                    // Names written here must match the declared variables $id and $reportName in
                    // QUERY_DOCUMENT. NXRN and CURIE pick the scalar adapter that serializes each
                    // value, so reportName goes through the CURIE adapter even though it is held
                    // as a String.
                    writer->
                    writer.writeCustom("id", CustomType.NXRN, id)
                    writer.writeCustom("reportName", CustomType.CURIE, reportName)
                }

                // Builds a fresh map on each call holding the raw values, with the id still a URI
                // rather than adapter-converted; the keys match the names the marshaller writes.
                override fun valueMap(): Map<String, Any> {
                    val result = mutableMapOf<String, Any>()
                    result["id"] = id
                    result["reportName"] = reportName
                    return result
                }
    }

    /**
     * Root of the response; formData is nullable because its field is declared nullable, so a
     * missing form yields Data(null) instead of an exception.
     */
    data class Data(
        val formData: FormData?
    ) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            // formData?.marshaller() passes null when there is no form, so an explicit null object
            // is written.
            it.writeObject(RESPONSE_FIELDS[0], formData?.marshaller())
        }
      companion object {
        /**
         * The argument map binds formData's id argument to the operation variable named "id", so
         * the value comes from variables() at execution time rather than being fixed here.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forObject("formData", "formData", mapOf<String, Any>(
            "id" to
            mapOf<String, Any>(
            "kind" to "Variable", 
            "variableName" to "id")), true, null)
    )

        operator fun invoke(reader: ResponseReader): Data = Data(reader.readObject<FormData>(
          RESPONSE_FIELDS[0]) { reader -> FormData.invoke(reader) })
      }
    }

    /**
     * One form's payload. Every field is non-null and invoke enforces this with !!, so a response
     * missing any of them fails with a NullPointerException instead of producing a partial object.
     */
    data class FormData(
        val __typename: String,
        val id: URI,
        val formTemplate: FormTemplate,
        val links: Links,
        val data: List<Data1>
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            it.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
            it.writeObject(RESPONSE_FIELDS[2], formTemplate.marshaller())
            it.writeObject(RESPONSE_FIELDS[3], links.marshaller())
            // Each element is written through its own Data1 marshaller; value?.forEach would write
            // no items for a null list.
            it.writeList(RESPONSE_FIELDS[4], data, { value, listItemWriter ->
                value?.forEach { value -> listItemWriter.writeObject(value.marshaller()) }
            })
        }
      companion object {
        /**
         * Index order is shared by invoke and marshaller: 0 __typename, 1 id, 2 formTemplate, 3
         * links, 4 data. Inserting a field in the middle shifts every later index in both places.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.NXRN, null),
      ResponseField.forObject("formTemplate", "formTemplate", null, false, null),
      ResponseField.forObject("links", "links", null, false, null),
      ResponseField.forList("data", "data", null, false, null)
    )

        /**
         * For data, the outer !! rejects a missing list and map { it!! } rejects any null element.
         * A list like [entry, null] therefore throws, while an empty list gives an empty List. The
         * id is read through the NXRN custom type, whose adapter has to produce a URI.
         */
        operator fun invoke(reader: ResponseReader): FormData = FormData(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readCustomType<URI>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          reader.readObject<FormTemplate>(RESPONSE_FIELDS[2]) { reader -> FormTemplate.invoke(reader) }!!,
          reader.readObject<Links>(RESPONSE_FIELDS[3]) { reader -> Links.invoke(reader) }!!,
          reader.readList<Data1>(RESPONSE_FIELDS[4]) { reader -> reader.readObject<Data1> { reader ->
            Data1.invoke(reader) } }!!.map { it!! }
        )
      }
    }

    /**
     * Holds the template's __typename plus its fragment data, which is read from the same JSON
     * object rather than a nested one.
     */
    data class FormTemplate(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            // Fragments writes into the same writer, so the fragment's fields sit beside
            // __typename in one object instead of under a separate key.
            fragments.marshaller().marshal(it)
        }
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("__typename", "__typename", null, false, null)
    )

        /**
         * Fragments.invoke gets the same reader, so the fragment reads its fields from the
         * formTemplate object itself.
         */
        operator fun invoke(reader: ResponseReader): FormTemplate = FormTemplate(
          reader.readString(RESPONSE_FIELDS[0])!!,
          Fragments.invoke(reader)
        )
      }

        data class Fragments(
            val formTemplateFragment: FormTemplateFragment
        ) {
            fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
                    it.writeFragment(formTemplateFragment.marshaller())
            }
          companion object {
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The !! makes a null fragment result throw here, so a constructed Fragments always holds
         * a FormTemplateFragment.
         */
        operator fun invoke(reader: ResponseReader): Fragments {
            val formTemplateFragment = reader.readFragment<FormTemplateFragment>(RESPONSE_FIELDS[0]) {
              reader -> FormTemplateFragment.invoke(reader)
            }!!
          return Fragments(formTemplateFragment)
        }
          }
        }
    }

    /**
     * Wraps one optional link; link is null whenever the response carries null for it.
     */
    data class Links(
        val __typename: String,
        val link: Link?
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            it.writeObject(RESPONSE_FIELDS[1], link?.marshaller())
        }
      companion object {
        /**
         * The link field's rel argument is bound to the variable reportName, so which link comes
         * back depends on the reportName given to the query constructor.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forObject("link", "link", mapOf<String, Any>(
            "rel" to
            mapOf<String, Any>(
            "kind" to "Variable", 
            "variableName" to "reportName")), true, null)
    )

        /**
         * link has no !!, so a null link is kept as null, while __typename must be present.
         */
        operator fun invoke(reader: ResponseReader): Links = Links(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readObject<Link>(RESPONSE_FIELDS[1]) { reader -> Link.invoke(reader) }
        )
      }
    }

    /**
     * Both strings are required; invoke throws when either is missing.
     */
    data class Link(
        val __typename: String,
        val href: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            it.writeString(RESPONSE_FIELDS[1], href)
        }
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("href", "href", null, false, null)
    )

        operator fun invoke(reader: ResponseReader): Link = Link(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readString(RESPONSE_FIELDS[1])!!
        )
      }
    }

    /**
     * One named value of the form. __typename and name are required, while each typed value is
     * nullable and read independently, so a row may carry any mix of them. Example: a row with
     * only __typename t, name "x" and intValue 3 becomes Data1(t, "x", null, null → stringValue
     * null, 3, null, null, null).
     */
    data class Data1(
        val __typename: String,
        val name: String,
        val stringValue: String?,
        val intValue: Int?,
        val floatValue: Double?,
        val boolValue: Boolean?,
        val stringArrayValue: List<String>?
    ) {
        /**
         * Null values are written as nulls, so a parsed row round-trips with the same absent
         * fields.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller {
            it.writeString(RESPONSE_FIELDS[0], __typename)
            it.writeString(RESPONSE_FIELDS[1], name)
            it.writeString(RESPONSE_FIELDS[2], stringValue)
            it.writeInt(RESPONSE_FIELDS[3], intValue)
            it.writeDouble(RESPONSE_FIELDS[4], floatValue)
            it.writeBoolean(RESPONSE_FIELDS[5], boolValue)
            it.writeList(RESPONSE_FIELDS[6], stringArrayValue, { value, listItemWriter ->
                value?.forEach { value -> listItemWriter.writeString(value) }
            })
        }
      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("name", "name", null, false, null),
      ResponseField.forString("stringValue", "stringValue", null, true, null),
      ResponseField.forInt("intValue", "intValue", null, true, null),
      ResponseField.forDouble("floatValue", "floatValue", null, true, null),
      ResponseField.forBoolean("boolValue", "boolValue", null, true, null),
      ResponseField.forList("stringArrayValue", "stringArrayValue", null, true, null)
    )

        /**
         * stringArrayValue stays null when the list itself is null, but a null element inside it
         * throws through it!!, e.g. ["a", null].
         */
        operator fun invoke(reader: ResponseReader): Data1 = Data1(
          reader.readString(RESPONSE_FIELDS[0])!!,
          reader.readString(RESPONSE_FIELDS[1])!!,
          reader.readString(RESPONSE_FIELDS[2]),
          reader.readInt(RESPONSE_FIELDS[3]),
          reader.readDouble(RESPONSE_FIELDS[4]),
          reader.readBoolean(RESPONSE_FIELDS[5]),
          reader.readList<String>(RESPONSE_FIELDS[6]) { reader -> reader.readString() }?.map { it!! }
        )
      }
    }

    companion object {
        /**
         * Minified once when the companion initializes. ${'$'} inserts a literal dollar sign,
         * because a bare $ would start a Kotlin string template. The fragment definitions are
         * appended because the query spreads FormTemplateFragment, which in turn spreads
         * I18NStringFragment. Inside Editable, aliases such as stringValue: value give each typed
         * value its own response key.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                "query GetFormData(${'$'}id: NXRN!, ${'$'}reportName: CURIE!) {\n" +
                "  formData(id: ${'$'}id) {\n" +
                "    __typename\n" +
                "    id\n" +
                "    formTemplate {\n" +
                "      __typename\n" +
                "      ... FormTemplateFragment\n" +
                "    }\n" +
                "    links {\n" +
                "      __typename\n" +
                "      link(rel: ${'$'}reportName) {\n" +
                "        __typename\n" +
                "        href\n" +
                "      }\n" +
                "    }\n" +
                "    data {\n" +
                "      __typename\n" +
                "      name\n" +
                "      stringValue\n" +
                "      intValue\n" +
                "      floatValue\n" +
                "      boolValue\n" +
                "      stringArrayValue\n" +
                "    }\n" +
                "  }\n" +
                "}\n" +
                "fragment FormTemplateFragment on FormTemplate {\n" +
                "  __typename\n" +
                "  id\n" +
                "  title {\n" +
                "    __typename\n" +
                "    ...I18NStringFragment\n" +
                "  }\n" +
                "  workspace {\n" +
                "    __typename\n" +
                "    nodeId\n" +
                "  }\n" +
                "  revision\n" +
                "  components {\n" +
                "    __typename\n" +
                "    type\n" +
                "    label {\n" +
                "      __typename\n" +
                "      ...I18NStringFragment\n" +
                "    }\n" +
                "    order\n" +
                "    ... on Image {\n" +
                "      urls\n" +
                "    }\n" +
                "    ... on Editable {\n" +
                "      __typename\n" +
                "      mandatory\n" +
                "      readOnly\n" +
                "      name\n" +
                "      ... on InputText {\n" +
                "        inputTextType\n" +
                "      }\n" +
                "      ... on InputNumeric {\n" +
                "        min\n" +
                "        max\n" +
                "        step\n" +
                "      }\n" +
                "      ... on SelectPicker {\n" +
                "        options {\n" +
                "          __typename\n" +
                "          label {\n" +
                "            __typename\n" +
                "            ...I18NStringFragment\n" +
                "          }\n" +
                "          value\n" +
                "        }\n" +
                "      }\n" +
                "      ... on CompositePickers {\n" +
                "        combinations {\n" +
                "          __typename\n" +
                "          value\n" +
                "          combination\n" +
                "        }\n" +
                "        pickers {\n" +
                "          __typename\n" +
                "          label {\n" +
                "            __typename\n" +
                "            ...I18NStringFragment\n" +
                "          }\n" +
                "          options {\n" +
                "            __typename\n" +
                "            label {\n" +
                "              __typename\n" +
                "              ...I18NStringFragment\n" +
                "            }\n" +
                "            value\n" +
                "          }\n" +
                "        }\n" +
                "        value\n" +
                "      }\n" +
                "      ... on Checkbox {\n" +
                "        type\n" +
                "      }\n" +
                "      ... on Signature {\n" +
                "        type\n" +
                "      }\n" +
                "      ... on DatePicker {\n" +
                "        datePickerType\n" +
                "      }\n" +
                "      ... on ImagePicker {\n" +
                "        sources\n" +
                "        maxImages\n" +
                "      }\n" +
                "      ... on Barcode {\n" +
                "        barcodeTypes\n" +
                "      }\n" +
                "      ... on StringArrayEditableValue {\n" +
                "        values\n" +
                "      }\n" +
                "      ... on StringEditableValue {\n" +
                "        stringValue: value\n" +
                "      }\n" +
                "      ... on BoolEditableValue {\n" +
                "        boolValue: value\n" +
                "      }\n" +
                "      ... on FloatEditableValue {\n" +
                "        floatValue: value\n" +
                "      }\n" +
                "    }\n" +
                "  }\n" +
                "}\n" +
                "fragment I18NStringFragment on I18NString {\n" +
                "  __typename\n" +
                "  language\n" +
                "  value\n" +
                "}"
        )

        private val OPERATION_NAME: OperationName = object : OperationName {
            // Must match the operation name after the query keyword in QUERY_DOCUMENT.
            override fun name(): String = "GetFormData"
        }
    }
}
