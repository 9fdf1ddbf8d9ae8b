/*
 * Fetches form templates and filled-in form data from a GraphQL backend, submits completed forms,
 * and keeps unfinished forms as local drafts, with every operation returned as an RxJava Single.
 * The read operations build an Apollo client for the tenant, run a generated query and convert the
 * result into the app's form models. getFormTemplateFromFragment does that conversion for both
 * resolved templates and stored form data. Submission goes through OkHttp instead:
 * makeSubmitFormDataBody packs image files and a hand-serialized mutation into one multipart body,
 * and createFormData posts it and checks the GraphQL errors. Drafts are saved, read and removed
 * through the form template DAO.
 */
package com.jalrilio.openbleam.services.form

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.json.InputFieldJsonWriter
import com.apollographql.apollo.api.internal.json.JsonWriter
import com.apollographql.apollo.rx2.rx
import com.google.gson.Gson
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.GetAllFormDatasQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.GetAllFormTemplatesQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.GetFormDataQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.ResolvedFormTemplateQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.SubmitFormDataMutation
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.fragment.FormTemplateFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.ComponentType
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.FormDataQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.FormTemplateContext
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.GeoLocationData
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.ComponentDataInput as FormComponentDataQuery
import com.jalrilio.openbleam.services.common.OpenBleamResponseObserver
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.form.FormData
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplateDraft
import com.jalrilio.openbleam.services.common.data.model.form.component.BarcodeFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.BaseFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.CheckboxFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.Combination
import com.jalrilio.openbleam.services.common.data.model.form.component.CompositePicker
import com.jalrilio.openbleam.services.common.data.model.form.component.CompositePickersFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.DatePickerFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.DividerFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.ImageFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.ImagePickerFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.InputNumericFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.InputTextFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.SelectPickerFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.SelectPickerOption
import com.jalrilio.openbleam.services.common.data.model.form.component.SignatureFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.TextFormComponent
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.common.data.response.Page
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException
import com.jalrilio.openbleam.services.common.utils.Utils
import com.jalrilio.openbleam.services.form.data.response.GetAllFormDataResponse
import com.jalrilio.openbleam.services.location.OpenBleamLocation
import io.reactivex.Single
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import okio.Buffer
import java.io.File
import java.io.IOException
import java.net.URI
import java.nio.charset.Charset

/**
 * Implements OpenBleamFormContract on top of OpenBleamServices; callers obtain it through
 * getInstance, so the whole process shares a single instance.
 */
class OpenBleamForm : OpenBleamServices(), OpenBleamFormContract {

    companion object {
        @SuppressLint("StaticFieldLeak") @Volatile private var INSTANCE: OpenBleamForm? = null

        private val LOG: Logger = Adele.getLogger(this.toString())

        @JvmStatic fun getInstance(): OpenBleamForm
            = INSTANCE ?: synchronized (OpenBleamForm::class.java) {
                INSTANCE ?: OpenBleamForm().also { INSTANCE = it }
            }
    }

    private val MEDIA_TYPE_PNG = "image/png".toMediaTypeOrNull()
    /**
     * Used only when the submit mutation is marshalled by hand in marshallSubmitFormDataMutation.
     * It holds the same adapter type that addCustomTypeAdapters registers on the Apollo client, so
     * the custom scalar is encoded the same way on both the OkHttp path and the Apollo path.
     */
    private val scalarTypeAdapters = ScalarTypeAdapters(hashMapOf(
            CustomType.NXRN to ApolloCustomTypeAdapters.NXRN()))

    /**
     * Registers the custom scalar adapter on the shared Apollo client builder, so queries built
     * from it can read and write values of that scalar type.
     */
    override fun addCustomTypeAdapters() {
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.NXRN,
                ApolloCustomTypeAdapters.NXRN())
    }

    /**
     * Fixed subdomain that every request method here passes to getApolloClientBuilder or
     * getGraphQlUrl.
     */
    override fun getSubDomain(): String {
        return "forest"
    }

    /**
     * Resolves one template for one thing and the current user. The query context carries thingId
     * and the user id, and the user id is sent as absent when it is null. Query errors are logged
     * before the observer handles them. A response without a resolved template goes to the
     * data-error path; otherwise the fragment is converted and emitted.
     */
    override fun resolvedFormTemplate(tenant: String?,
                                      templateId: URI,
                                      thingId: URI): Single<FormTemplate> {
        LOG.i()
        val context = FormTemplateContext(thingId, Input.fromNullable(userId))
        return Single.create { subscriber ->
            getApolloClientBuilder(subscriber, subDomain, tenant)!!.build()
                    .query(ResolvedFormTemplateQuery(templateId, context))
                    .rx()
                    .doOnError { t -> LOG.e(t) }
                    .subscribe(
                            object : OpenBleamResponseObserver<ResolvedFormTemplateQuery.Data, FormTemplate>(subscriber,
                                    OpenBleamServicesException::class.java) {
                                public override fun onResponseSuccess(data: ResolvedFormTemplateQuery.Data) {
                                    LOG.d()
                                    val resolvedTemplate = data.resolvedFormTemplate

                                    if (resolvedTemplate == null)
                                        onResponseSuccessDataError(subscriber)
                                    else subscriber.onSuccess(
                                            getFormTemplateFromFragment(resolvedTemplate.fragments.formTemplateFragment))
                                }
                            })
        }
    }

    /**
     * Converts a template fragment into a FormTemplate. Each component is mapped by its type, and
     * the returned list keeps the server order minus any dropped components. A component is
     * dropped when its type is unknown or when its typed sub-fragment is missing. Order and labels
     * are added to every kept component, and titles are gathered last. If the fragment's
     * components list is null, the let yields null and the trailing !! throws.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getFormTemplateFromFragment(templateFragment: FormTemplateFragment): FormTemplate {
        return templateFragment.components?.let {
            val components = arrayListOf<BaseFormComponent>()

            it.forEach { component ->
                val editableComponent = component.asEditable
                // The editable branch is chosen when the component has an editable view. The
                // current value comes from the matching editable-value view (bool, string, float
                // or string array) and is null when the server sent none.
                val baseComponent: BaseFormComponent? = if (editableComponent != null) {
                    when (component.type) {
                        ComponentType.CHECKBOX ->
                                editableComponent.asCheckbox?.let { checkbox ->
                                    CheckboxFormComponent(checkbox.name, checkbox.mandatory,
                                            checkbox.readOnly,
                                            editableComponent.asBoolEditableValue?.boolValue)
                                }
                        // The server's raw value must exactly match a DatePickerType constant
                        // name. Otherwise valueOf throws IllegalArgumentException, which
                        // propagates out of the conversion.
                        ComponentType.DATE_PICKER ->
                                editableComponent.asDatePicker?.let { datePicker ->
                                    DatePickerFormComponent(datePicker.name, datePicker.mandatory,
                                            datePicker.readOnly,
                                            editableComponent.asStringEditableValue?.stringValue,
                                            DatePickerFormComponent.DatePickerType.valueOf(
                                                    datePicker.datePickerType.rawValue))
                                }
                        // An image picker is kept only when its sources list is non-null and
                        // non-empty; in every other case it yields null and is dropped. A missing
                        // maxImages becomes 0.
                        ComponentType.IMAGE_PICKER ->
                                editableComponent.asImagePicker?.let { imagePicker ->
                                    imagePicker.sources?.let { imagePickerSources ->
                                        if (imagePickerSources.isNotEmpty()) {
                                            val imagePickerSources = imagePicker.sources.map { source ->
                                                ImagePickerFormComponent.ImagePickerSource.valueOf(source.rawValue)
                                            } as ArrayList

                                            ImagePickerFormComponent(imagePicker.name,
                                                    imagePicker.mandatory, imagePicker.readOnly,
                                                    editableComponent.asStringArrayEditableValue?.values,
                                                    imagePickerSources, imagePicker.maxImages ?: 0)
                                        } else {
                                            null
                                        }
                                    }
                                }
                        // min, max and step are passed through exactly as received; no range check
                        // is made here.
                        ComponentType.INPUT_NUMERIC ->
                                editableComponent.asInputNumeric?.let { inputNumeric ->
                                    InputNumericFormComponent(inputNumeric.name, inputNumeric.mandatory,
                                            inputNumeric.readOnly,
                                            editableComponent.asFloatEditableValue?.floatValue, inputNumeric.min,
                                            inputNumeric.max, inputNumeric.step)
                                }
                        // The text input type is passed on as its raw string, not converted to an
                        // enum.
                        ComponentType.INPUT_TEXT ->
                                editableComponent.asInputText?.let { inputText ->
                                    InputTextFormComponent(inputText.name, inputText.mandatory, inputText.readOnly,
                                            editableComponent.asStringEditableValue?.stringValue,
                                            inputText.inputTextType.rawValue)
                                }
                        ComponentType.SELECT_PICKER ->
                                editableComponent.asSelectPicker?.let { selectPicker ->
                                    val selectPickerOptions = ArrayList<SelectPickerOption>()

                                    // Each option keeps its value and a per-language label map.
                                    // When a language appears twice, the later label replaces the
                                    // earlier one.
                                    selectPicker.options.forEach { option ->
                                        val i18nLabel = hashMapOf<String, String>()

                                        option.label.forEach { i18nString ->
                                            val fragment = i18nString.fragments.i18NStringFragment

                                            // This map has non-null keys, so a label without a
                                            // language is stored under the literal key "null". The
                                            // other label maps in this method keep a real null key
                                            // instead. Example: labels (null, "Yes") and ("fr",
                                            // "Oui") give {"null": "Yes", "fr": "Oui"}.
                                            if (fragment.language != null) {
                                                i18nLabel[fragment.language] = fragment.value
                                            } else {
                                                i18nLabel["null"] = fragment.value
                                            }
                                        }

                                        selectPickerOptions.add(SelectPickerOption(option.value, i18nLabel))
                                    }

                                    SelectPickerFormComponent(selectPicker.name, selectPicker.mandatory,
                                            selectPicker.readOnly,
                                            editableComponent.asStringEditableValue?.stringValue,
                                            selectPickerOptions)
                                }
                        ComponentType.COMPOSITE_PICKERS ->
                                editableComponent.asCompositePickers?.let { compositePickers ->
                                    val compositePickersFormComponent = arrayListOf<CompositePicker>()

                                    // Each picker gets its own label map and option list. The
                                    // option labels use a LinkedHashMap, so they iterate in server
                                    // order. The picker label is copied with toMap before use.
                                    compositePickers.pickers.forEach { picker ->
                                        val pickerLabel = hashMapOf<String?, String>()

                                        picker.label.forEach {
                                            it.fragments.i18NStringFragment.let {
                                                pickerLabel[it.language] = it.value
                                            }
                                        }

                                        val pickerOptions = arrayListOf<SelectPickerOption>()

                                        picker.options.forEach {
                                            val optionLabel = LinkedHashMap<String?, String>()

                                            it.label.forEach {
                                                it.fragments.i18NStringFragment.let {
                                                    optionLabel[it.language] = it.value
                                                }
                                            }

                                            pickerOptions.add(SelectPickerOption(it.value, optionLabel))
                                        }

                                        compositePickersFormComponent.add(
                                                CompositePicker(pickerLabel.toMap(), pickerOptions))
                                    }

                                    // Combinations are copied one-to-one from the server, value
                                    // and combination as received, with no check against the
                                    // picker options.
                                    val combinations = compositePickers.combinations.map {
                                        Combination(it.value, it.combination)
                                    }

                                    CompositePickersFormComponent(compositePickers.name,
                                            compositePickers.mandatory, compositePickers.readOnly,
                                            editableComponent.asStringEditableValue?.stringValue,
                                            combinations, compositePickersFormComponent)
                                }
                        ComponentType.SIGNATURE ->
                                editableComponent.asSignature?.let { signature ->
                                    SignatureFormComponent(signature.name, signature.mandatory, signature.readOnly,
                                            editableComponent.asStringEditableValue?.stringValue)
                                }
                        ComponentType.BARCODE ->
                                editableComponent.asBarcode?.let { barcode ->
                                    val barcodeTypes = barcode.barcodeTypes.map { type ->
                                        BarcodeFormComponent.BarcodeType.valueOf(type.rawValue)
                                    } as ArrayList

                                    BarcodeFormComponent(barcode.name, barcode.mandatory, barcode.readOnly,
                                            editableComponent.asStringEditableValue?.stringValue, barcodeTypes)
                                }
                        else -> {
                            // Reached when a component has an editable view but a type not handled
                            // above. It is logged and dropped, not failed.
                            LOG.w("Unknown component")
                            null
                        }
                    }
                } else {
                    // Non-editable components carry no value. An image gets its URLs, which are
                    // null when the image view is absent. A text component gets no content of its
                    // own beyond the labels assigned below.
                    when (component.type) {
                        ComponentType.DIVIDER -> DividerFormComponent()
                        ComponentType.IMAGE -> ImageFormComponent(component.asImage?.urls)
                        ComponentType.TEXT -> TextFormComponent()
                        else -> {
                            LOG.w("Unknown component")
                            null
                        }
                    }
                }

                // Only kept components reach this point. They copy the server order and collect
                // labels keyed by language, with null allowed as a key. A later label in the same
                // language overwrites an earlier one.
                baseComponent?.let { formComponent ->
                    formComponent.order = component.order

                    val labels = hashMapOf<String?, String>()

                    component.label.forEach {
                        it.fragments.i18NStringFragment.let {
                            labels[it.language] = it.value
                        }
                    }

                    formComponent.labels = labels

                    components.add(formComponent)
                }
            }

            // A title with an empty language takes "en" only while no "en" entry exists. Example:
            // ("fr", "Titre"), (null, "Title"), ("en", "English") gives fr = Titre and en = Title,
            // and then en is overwritten with English. An untagged title that comes after an "en"
            // entry keeps its empty language and is skipped.
            val titles = hashMapOf<String, String>()
            for (title in templateFragment.title) {
                var language = title.fragments.i18NStringFragment.language

                if (TextUtils.isEmpty(language) && !titles.containsKey("en"))
                    language = "en"

                if (!TextUtils.isEmpty(language))
                    titles[language!!] = title.fragments.i18NStringFragment.value
            }

            FormTemplate(templateFragment.id, titles, components)
        }!!
    }

    /**
     * Builds the multipart body when the Single is subscribed, then posts it asynchronously with
     * the shared OkHttp client. The result is emitted from OkHttp's callback thread.
     */
    override fun createFormData(tenant: String?, formTemplateId: URI, thingId: URI,
                                componentsData: List<ComponentDataInput<*>>): Single<Any> {
        LOG.i()
        return Single.create { subscriber ->
            val request = Request.Builder()
                    .url(getGraphQlUrl(subDomain, tenant))
                    .post(makeSubmitFormDataBody(formTemplateId, thingId, componentsData))
                    .build()

            okHttpClient.newCall(request).enqueue(object : Callback {
                // Transport failures are passed on as the raw IOException. Every other failure
                // below is wrapped in OpenBleamServicesException.
                override fun onFailure(call: Call, e: IOException) {
                    subscriber.onError(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        if (response.isSuccessful) {
                            response.body?.let {
                                // The body is read as a string and parsed with Gson into Apollo's
                                // Response class. Destructuring takes its second and third
                                // components as data and errors. Success needs both no errors and
                                // non-null data, and then the IrrelevantType marker is emitted
                                // because no value is returned. A 2xx response that carries
                                // GraphQL errors still ends as an error carrying the error text.
                                val (_, data, errors) = Gson().fromJson(it.string(),
                                        com.apollographql.apollo.api.Response::class.java)
                                if (errors == null && data != null) {
                                    subscriber.onSuccess(OpenBleamServices.IrrelevantType.INSTANCE)
                                } else {
                                    subscriber.onError(OpenBleamServicesException(errors.toString()))
                                    LOG.e(errors.toString())
                                }
                            } ?: run {
                                subscriber.onError(OpenBleamServicesException("Response body is null"))
                            }
                        } else {
                            // For a non-2xx status, the error carries the HTTP status message.
                            subscriber.onError(OpenBleamServicesException(response.message))
                        }
                    } catch (e: Exception) {
                        // Catches exceptions from reading or parsing the body, including Gson
                        // failures, and reports them with their localized message.
                        subscriber.onError(OpenBleamServicesException(e.localizedMessage))
                    }
                }
            })
        }
    }

    /**
     * Builds a multipart form body: binary component values become PNG file parts, and a final
     * "graphql" part holds the serialized mutation. The mutation refers to those files by the part
     * names that addFormDataPartAsString returns.
     */
    @Suppress("UNCHECKED_CAST")
    private fun makeSubmitFormDataBody(formTemplateId: URI, thingId: URI,
                                       componentsData: List<ComponentDataInput<*>>): RequestBody {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        val formComponentDataQueries = arrayListOf<FormComponentDataQuery>()

        componentsData.forEach {
            // Each input becomes one component-data entry with at most one typed field filled. The
            // unfilled fields stay null and are sent through Input.fromNullable.
            var stringValue: String? = null
            var boolValue: Boolean? = null
            var intValue: Int? = null
            var floatValue: Double? = null
            var arrayStringValue: List<String>? = null

            val value = it.value
            // Binary values are sent as file parts and referenced in the mutation by their part name
            if (it.isBinaryValue) {
                // A binary list gets 1-based part suffixes. Example: component "photo" with two
                // paths creates parts formDataAsset_photo1 and formDataAsset_photo2, and the array
                // value becomes those two names. A single binary string becomes part
                // formDataAsset_photo with that name as its string value. Binary values of any
                // other type send no value.
                val arrayValue = it.value
                if (arrayValue is List<*>) {
                    val partNames = mutableListOf<String>()
                    (it.value as List<String>).forEachIndexed { index, imageUri ->
                        partNames.add(addFormDataPartAsString(body, "${it.name}${index + 1}",
                                imageUri))
                    }
                    arrayStringValue = partNames
                } else if (arrayValue is String) {
                    stringValue = addFormDataPartAsString(body, it.name, value)
                }
            } else {
                // Plain values are routed by their runtime type, and Double goes to the float
                // field. Any type not listed, such as Long or Float, leaves every field null, so
                // only the component name is sent.
                when (value) {
                    is String -> stringValue = value
                    is Boolean -> boolValue = value
                    is Int -> intValue = value
                    is Double -> floatValue = value
                    is List<*> -> arrayStringValue = value as List<String>
                }
            }

            // The arguments follow the generated input's order: name, string, bool, float, int,
            // array.
            formComponentDataQueries.add(FormComponentDataQuery(it.name,
                    Input.fromNullable(stringValue), Input.fromNullable(boolValue),
                    Input.fromNullable(floatValue), Input.fromNullable(intValue),
                    Input.fromNullable(arrayStringValue)))
        }

        // The mutation is given the device's last known location, or null when there is none.
        val mutation = marshallSubmitFormDataMutation(SubmitFormDataMutation(formTemplateId, thingId,
                formComponentDataQueries, Input.fromNullable(makeGeoLocationData())))

        LOG.d("mutation: %s", mutation)
        // The mutation part is added after all the file parts, so it comes last in the body.
        body.addFormDataPart("graphql", mutation)

        return body.build()
    }

    /**
     * Serializes the mutation into a JSON object with query, operationName and variables. Newline
     * characters are removed from the query text. With serializeNulls on, variables holding null
     * are written as JSON null instead of being skipped. The generated marshaller writes the
     * variables through InputFieldJsonWriter with the scalar adapters, so custom scalars are
     * encoded. The buffer is then read back using the platform default charset.
     */
    private fun marshallSubmitFormDataMutation(mutation: SubmitFormDataMutation): String {
        return Buffer().apply {
            JsonWriter.of(this).apply {
                serializeNulls = true
                beginObject().apply {
                    name("query").value(mutation.queryDocument().replace("\\n".toRegex(), ""))
                    name("operationName").value(mutation.name().name())
                    name("variables").apply {
                        beginObject()
                        mutation.variables().marshaller().marshal(InputFieldJsonWriter(this@apply, scalarTypeAdapters))
                        endObject()
                    }
                    endObject()
                }
                // Closing finishes the writer before the enclosing apply reads the buffer into a
                // string.
                close()
            }
        }.readString(Charset.defaultCharset())
    }

    /**
     * Returns null when the location service has no last location. Otherwise it copies latitude,
     * longitude, altitude, horizontal accuracy and provider. Vertical accuracy is read only on API
     * 26 and above, where Location provides it, and is null below that.
     */
    private fun makeGeoLocationData(): GeoLocationData? {
        return OpenBleamLocation.getInstance(sAppContext).lastLocation?.let { lastLocation ->
            val verticalAccuracy =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    lastLocation.verticalAccuracyMeters.toDouble()
                else null

            GeoLocationData(lastLocation.latitude, lastLocation.longitude,
                    Input.fromNullable(lastLocation.altitude), Input.fromNullable(lastLocation.accuracy.toDouble()),
                    Input.fromNullable(verticalAccuracy), Input.fromNullable(lastLocation.provider))
        }
    }

    /**
     * Adds one file part named formDataAsset_<component>, with that name plus ".png" as its
     * filename and the file at componentValue's string path as its content, typed image/png.
     * OkHttp reads the file only when it writes the body. The part name is returned so the
     * mutation can refer to the file.
     */
    private fun addFormDataPartAsString(body: MultipartBody.Builder, componentName: String,
                                        componentValue: Any): String {
        LOG.d()
        "formDataAsset_$componentName".let {
            body.addFormDataPart(it, "$it.png",
                    File(componentValue.toString()).asRequestBody(MEDIA_TYPE_PNG))
            return it
        }

    }

    /**
     * Lists templates as id and title only, with no components. A null list goes to the data-error
     * path, while an empty list is emitted as an empty result.
     */
    override fun getAllFormTemplates(tenant: String?): Single<List<FormTemplate>> {
        LOG.i()
        return Single.create { subscriber ->
            getApolloClientBuilder(subscriber, subDomain, tenant).build()
                    .query(GetAllFormTemplatesQuery())
                    .rx()
                    .subscribe(
                            object : OpenBleamResponseObserver<GetAllFormTemplatesQuery.Data, List<FormTemplate>>(subscriber,
                                    OpenBleamServicesException::class.java) {
                                public override fun onResponseSuccess(data: GetAllFormTemplatesQuery.Data) {
                                    if (data?.formTemplates == null)
                                        onResponseSuccessDataError(subscriber)
                                    else {
                                        val forms = mutableListOf<FormTemplate>()
                                        for (formTemplate in data.formTemplates) {
                                            // Positional component accessors follow the generated
                                            // class's field order, so reordering fields in the
                                            // query changes what they return.
                                            val formId = formTemplate.component2()
                                            val formTitle = formTemplate.component3()
                                            forms.add(FormTemplate(formId, formTitle))
                                        }
                                        subscriber.onSuccess(forms)
                                    }
                                }
                            })
        }
    }

    /**
     * Lists form data for the given filter; the second query input is always false here. Of the
     * page data, only hasNext is kept. A null formDatas goes to the data-error path.
     */
    override fun getAllFormData(tenant: String?, query: FormDataQuery): Single<GetAllFormDataResponse> {
        LOG.i()
        return Single.create { subscriber ->
            getApolloClientBuilder(subscriber, subDomain, tenant).build()
                    .query(GetAllFormDatasQuery(Input.fromNullable(query),
                           Input.fromNullable(false)))
                    .rx()
                    .subscribe(
                            object : OpenBleamResponseObserver<GetAllFormDatasQuery.Data, GetAllFormDataResponse>(subscriber,
                                    OpenBleamServicesException::class.java) {
                                public override fun onResponseSuccess(data: GetAllFormDatasQuery.Data) {
                                    if (data?.formDatas != null) {
                                        val getAllFormDataResponse = GetAllFormDataResponse()
                                        getAllFormDataResponse.page = Page.Builder()
                                                .hasNext(data.formDatas.page.hasNext).build()

                                        val forms = mutableListOf<FormData>()

                                        for (formData in data.formDatas.items) {
                                            val formId = formData.component2()
                                            val modificationDate = formData.component3()
                                            val template = formData.component4()
                                            val author = formData.component5()
                                            val dataItem = formData.component6()
                                            // The title defaults to the template name. Any data
                                            // item named "title" with a non-empty string replaces
                                            // it, and the last such item wins. Example: items
                                            // title = "" and title = "Visit A" give "Visit A";
                                            // with no such item, the template name is used.
                                            var title = template.name

                                            if (dataItem.isNotEmpty()) {
                                                dataItem.forEach {
                                                    if (it.name == "title" &&
                                                        !it.stringValue.isNullOrEmpty()) {
                                                        title = it.stringValue
                                                    }
                                                }
                                            }

                                            // The author's first and last names are read from the
                                            // nested author node.
                                            forms.add(FormData(formId, modificationDate, title,
                                                    author.node.firstName, author.node.lastName))
                                        }

                                        getAllFormDataResponse.formData = forms
                                        subscriber.onSuccess(getAllFormDataResponse)
                                    } else
                                    onResponseSuccessDataError(subscriber)
                                }
                            })
        }
    }

    /**
     * Loads one form-data record together with its full template. The template goes through
     * getFormTemplateFromFragment, so the same component-dropping rules apply. The data items are
     * copied positionally, and the report URL stays null when the record has no link.
     */
    override fun getFormData(tenant: String?, formDataId: URI, reportName: String): Single<FormData> {
        LOG.i()
        return Single.create { subscriber ->
            getApolloClientBuilder(subscriber, subDomain, tenant).build()
                    .query(GetFormDataQuery(formDataId, reportName))
                    .rx()
                    .subscribe(
                            object : OpenBleamResponseObserver<GetFormDataQuery.Data, FormData>(subscriber,
                                    OpenBleamServicesException::class.java) {
                                public override fun onResponseSuccess(data: GetFormDataQuery.Data) {
                                    if (data?.formData == null)
                                        onResponseSuccessDataError(subscriber)
                                    else {
                                        val formTemplate = getFormTemplateFromFragment(data.formData.formTemplate.fragments.formTemplateFragment)
                                        val headerDatas = arrayListOf<FormData.Data>()
                                        data.formData.data.forEach {
                                            val name = it.component2()
                                            val type = it.component3()
                                            val intValue = it.component4()
                                            val floatValue = it.component5()
                                            val boolValue = it.component6()
                                            val stringArrayValue = it.component7()
                                            headerDatas.add(FormData.Data(name, type, intValue, floatValue, boolValue, stringArrayValue))
                                        }
                                        var reportUrl: String? = null
                                        if (data.formData.links.link != null)
                                            reportUrl = data.formData.links.link.href
                                        subscriber.onSuccess(FormData(data.formData.id, formTemplate, reportUrl, headerDatas))
                                    }
                                }
                            })
        }
    }

    override fun storeFormTemplateAsDraft(formTemplate: FormTemplate, thingId: URI,
                                          componentsData: List<ComponentDataInput<*>>): Single<Any> {
        LOG.i()
        // These checks run before the Single is created, so they act when the method is called,
        // not when the Single is subscribed.
        Utils.checkNotNull(formTemplate, "`formTemplate` parameter cannot be null")
        Utils.checkNotNull(thingId, "`thingId` parameter cannot be null")

        // Draft values map each component name to its raw value, and a repeated name keeps the
        // last value. The database write runs synchronously on the subscribing thread, and a
        // positive return from insertOrReplace counts as success. The draft is keyed by template
        // id, thing id and user id.
        return Single.create { subscriber ->
            val draftValues = hashMapOf<String, Any?>()

            if (componentsData.isNotEmpty()) {
                componentsData.forEach {
                    draftValues[it.name] = it.value
                }
            }

            if (sDatabase.formTemplateDao.insertOrReplace(FormTemplateDraft(formTemplate.id, thingId, userId,
                    draftValues)) > 0) {
                subscriber.onSuccess(OpenBleamServices.IrrelevantType.INSTANCE)
            } else {
                subscriber.onError(OpenBleamServicesException("Error during form template draft persistence"))
            }
        }
    }

    override fun getFormTemplateDraft(formTemplateId: URI, thingId: URI): Single<FormTemplateDraft> {
        LOG.i()
        Utils.checkNotNull(formTemplateId, "`formTemplateId` parameter cannot be null")
        Utils.checkNotNull(thingId, "`thingId` parameter cannot be null")
        // Returns the DAO's Single directly. The lookup uses the string forms of the same three
        // ids that the stored draft is keyed by.
        return sDatabase.formTemplateDao.getFormTemplateDraftByIds(formTemplateId.toString(),
                thingId.toString(), userId.toString())
    }

    override fun removeFormTemplateDraft(formTemplateDraft: FormTemplateDraft): Single<Any> {
        LOG.i()
        Utils.checkNotNull(formTemplateDraft, "`formTemplateDraft` parameter cannot be null")
        // The delete runs when the Single is subscribed. Any exception it throws is reported as
        // OpenBleamServicesException with its localized message.
        return Single.create { subscriber ->
            try {
                sDatabase.formTemplateDao.delete(formTemplateDraft)
                subscriber.onSuccess(OpenBleamServices.IrrelevantType.INSTANCE)
            } catch (e: Exception) {
                subscriber.onError(
                        OpenBleamServicesException(e.localizedMessage))
            }
        }
    }
}
