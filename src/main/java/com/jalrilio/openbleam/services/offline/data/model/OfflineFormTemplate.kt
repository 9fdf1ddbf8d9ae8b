package com.jalrilio.openbleam.services.offline.data.model

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate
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
import com.jalrilio.openbleam.services.offline.util.Json
import java.net.URI
import org.json.JSONObject

/**
 * Offline copy of a form template. The indexed fields are read out of the JSON in data, and data
 * keeps the full original string for later parsing.
 */
data class OfflineFormTemplate(
    /**
     * ID.
     */
    val id: URI,

    /**
     * Workspace ID.
     */
    val workspaceId: URI,

    /**
     * Revision.
     */
    val revision: Int,

    /**
     * Labels.
     */
    val labels: List<String>?,

    /**
     * Data.
     */
    val data: String
) {
    companion object {
        /**
         * Throws JSONException if "id", "revision", "labels" or "workspace.nodeId" is missing or
         * has the wrong type. Throws URISyntaxException if either id is malformed. Labels are
         * never null here; an empty array gives an empty list.
         */
        fun new(data: String): OfflineFormTemplate {
            val json = JSONObject(data)
            val workspace = json.getJSONObject("workspace")

            val labels = ArrayList<String>()
            val labelsJson = json.getJSONArray("labels")
            if (labelsJson.length() > 0) {
                for (i in 0 until labelsJson.length()) {
                    // toString keeps non-string entries as their JSON text, e.g. 5 becomes "5".
                    labels.add(labelsJson.get(i).toString())
                }
            }

            // data is stored unchanged so toFormTemplateSyncFragment can parse it again later.
            return OfflineFormTemplate(
                id = URI(json.getString("id")),
                workspaceId = URI(workspace.getString("nodeId")),
                revision = json.getInt("revision"),
                labels = labels,
                data = data
            )
        }
    }

    fun toFormTemplateSyncFragment(): FormTemplateToSyncFragment {
        // The anonymous TypeToken subclass gives Gson the full target type. Parsing runs again on
        // every call.
        return Json.gson.fromJson(this.data, object: TypeToken<FormTemplateToSyncFragment>() {}.type)
    }

    /**
     * Components whose type is unhandled, or whose typed view is absent, are dropped. Kept
     * components stay in the fragment's list order.
     */
    fun toFormTemplate(): FormTemplate {
        val formTemplateSyncFragment = this.toFormTemplateSyncFragment()
        val components = arrayListOf<BaseFormComponent>()

        formTemplateSyncFragment.components.forEach { component ->
            val asEditable = component.asEditable
            // A null editable view means the component holds no user value, so only static types
            // are mapped.
            val formComponent = if (asEditable == null) {
                // Those aren't editables.
                when (component.type) {
                    ComponentType.DIVIDER -> DividerFormComponent()
                    ComponentType.TEXT -> TextFormComponent()
                    ComponentType.IMAGE -> ImageFormComponent(
                        images = component.asImage?.urls
                    )
                    else -> null
                }
            }
            else {
                // Those are editables.
                when (component.type) {
                    ComponentType.CHECKBOX -> asEditable.asBoolEditableValue?.let {
                        CheckboxFormComponent(
                            name = it.name,
                            mandatory = it.mandatory,
                            readOnly = it.readOnly,
                            value = asEditable.asBoolEditableValue?.boolValue
                        )
                    }
                    // The picker type is matched by enum constant name; a raw value with no
                    // matching name throws IllegalArgumentException. The value comes from the
                    // string view, not the date picker view.
                    ComponentType.DATE_PICKER -> asEditable.asDatePicker?.let {
                        DatePickerFormComponent(
                            name = it.name,
                            mandatory = it.mandatory,
                            readOnly = it.readOnly,
                            value = asEditable.asStringEditableValue?.stringValue,
                            type = DatePickerFormComponent.DatePickerType
                                .valueOf(it.datePickerType.rawValue)
                        )
                    }
                    ComponentType.IMAGE_PICKER -> {
                        val it = asEditable.asImagePicker
                        val sources = it?.sources

                        // An image picker with null or empty sources is dropped. maxImages null
                        // becomes 0.
                        if (it != null && sources != null && sources.isNotEmpty()) {
                            ImagePickerFormComponent(
                                name = it.name,
                                mandatory = it.mandatory,
                                readOnly = it.readOnly,
                                images = asEditable.asStringArrayEditableValue?.values,
                                sources = sources.map {
                                    // Throws IllegalArgumentException if a source's raw value
                                    // names no ImagePickerSource constant.
                                    ImagePickerFormComponent.ImagePickerSource.valueOf(
                                        it.rawValue
                                    )
                                },
                                maxImages = (it.maxImages ?: 0)
                            )
                        }
                        else {
                            null
                        }
                    }
                    ComponentType.INPUT_TEXT -> asEditable.asInputText?.let {
                        InputTextFormComponent(
                            name = it.name,
                            mandatory = it.mandatory,
                            readOnly = it.readOnly,
                            value = asEditable.asStringEditableValue?.stringValue,
                            type = it.inputTextType.rawValue
                        )
                    }
                    ComponentType.INPUT_NUMERIC -> asEditable.asInputNumeric?.let {
                        InputNumericFormComponent(
                            name = it.name,
                            mandatory = it.mandatory,
                            readOnly = it.readOnly,
                            value = asEditable.asFloatEditableValue?.floatValue,
                            min = it.min,
                            max = it.max,
                            step = it.step
                        )
                    }
                    ComponentType.SELECT_PICKER -> asEditable.asSelectPicker?.let {
                        SelectPickerFormComponent(
                            name = it.name,
                            mandatory = it.mandatory,
                            readOnly = it.readOnly,
                            value = asEditable.asStringEditableValue?.stringValue,
                            options = it.options.map { option ->
                                val labels = hashMapOf<String, String>()
                                // Labels with no language are skipped. A repeated language keeps
                                // the last value.
                                option.label.forEach { label ->
                                    val fragment = label.fragments.i18NStringFragment
                                    if (fragment.language != null) {
                                        labels[fragment.language!!] = fragment.value
                                    }
                                }

                                SelectPickerOption(
                                    value = option.value,
                                    label = labels
                                )
                            }
                        )
                    }
                    ComponentType.COMPOSITE_PICKERS -> asEditable.asCompositePickers?.let {
                        CompositePickersFormComponent(
                            name = it.name,
                            mandatory = it.mandatory,
                            readOnly = it.readOnly,
                            value = asEditable.asStringEditableValue?.stringValue,
                            combinations = it.combinations.map { combination ->
                                Combination(
                                    value = combination.value,
                                    combination = combination.combination
                                )
                            },
                            pickers = it.pickers.map { picker ->
                                val label = picker.label.map { label ->
                                    val fragment = label.fragments.i18NStringFragment
                                    // Entries are paired as given. toMap keeps the last value for
                                    // a repeated language.
                                    fragment.language to fragment.value
                                }.toMap() as Map<String, String>

                                val options = picker.options.map { option ->
                                    val optionsLabel = option.label.map { optionLabel ->
                                        val optionLabelFragment = optionLabel.fragments.i18NStringFragment
                                        optionLabelFragment.language to optionLabelFragment.value
                                    }.toMap() as Map<String, String>

                                    SelectPickerOption(
                                        label = optionsLabel,
                                        value = option.value
                                    )
                                }

                                CompositePicker(
                                    label = label,
                                    options = options
                                )
                            }
                        )
                    }
                    // A signature has no dedicated view; name, mandatory and readOnly come from
                    // the string value view.
                    ComponentType.SIGNATURE -> {
                        val isSignature = asEditable.asStringEditableValue

                        if (isSignature != null) {
                            SignatureFormComponent(
                                name = isSignature.name,
                                mandatory = isSignature.mandatory,
                                readOnly = isSignature.readOnly,
                                value = asEditable.asStringEditableValue?.stringValue
                            )
                        }
                        else {
                            null
                        }
                    }
                    ComponentType.BARCODE -> asEditable.asBarcode?.let {
                        BarcodeFormComponent(
                            name = it.name,
                            mandatory = it.mandatory,
                            readOnly = it.readOnly,
                            value = asEditable.asStringEditableValue?.stringValue,
                            barcodeTypes = it.barcodeTypes.map {
                                // Throws IllegalArgumentException if a raw type names no
                                // BarcodeType constant, so one bad entry fails the whole
                                // conversion.
                                BarcodeFormComponent.BarcodeType.valueOf(
                                    it.rawValue
                                )
                            }
                        )
                    }
                    else -> null
                }
            }

            // order and labels are set after construction and only on kept components. Dropped
            // ones never get them.
            if (formComponent != null) {
                formComponent.order = component.order
                val labels = hashMapOf<String, String>()
                component.label.forEach { label ->
                    val fragment = label.fragments.i18NStringFragment
                    if (fragment.language != null) {
                        labels[fragment.language!!] = fragment.value
                    }
                }
                formComponent.labels = labels
                components.add(formComponent)
            }
        }

        // Example: titles (none,"A"), (en,"B") give en=B, since the explicit entry overwrites.
        // (en,"B"), (none,"A") also give en=B, with "A" skipped. (none,"A"), (none,"C") give en=A.
        val filteredTitles = hashMapOf<String, String>()
        formTemplateSyncFragment.title.forEach { category ->
            val title = category.fragments.i18NStringFragment
            var key = title.language

            // Titles without a language fall back to English if none is set yet.
            if (TextUtils.isEmpty(key) && !filteredTitles.containsKey("en")) {
                key = "en"
            }

            // Language-less titles that arrive after "en" is already set keep an empty key and are
            // skipped.
            if (!TextUtils.isEmpty(key)) {
                filteredTitles[key!!] = category.fragments.i18NStringFragment.value
            }
        }

        val formTemplate = FormTemplate(
            id = formTemplateSyncFragment.id,
            title = filteredTitles,
            components = components
        )
        // name is not a constructor parameter, so it is assigned after construction.
        formTemplate.name = formTemplateSyncFragment.name
        return formTemplate
    }
}
