/*
 * Converts form templates between four shapes: the raw JSON string kept in a Room row, the
 * generated GraphQL fragment FormTemplateToSyncFragment, the display model FormTemplate, and the
 * event model FormTemplateData. A row is created from raw JSON by new or from a fragment by
 * toOfflineFormTemplate, and toFormTemplateSyncFragment parses the stored string back into a
 * fragment. toFormTemplate and toFormTemplateData walk the fragment's components by ComponentType
 * and build at most one typed object per component. toFormTemplateToSyncFragment goes from the
 * event model back to a fragment. Private helpers flatten or rebuild I18NString label lists in
 * each direction.
 */
package com.jalrilio.openbleam.services.offline.data.model

import android.text.TextUtils
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.reflect.TypeToken
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.I18NStringFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.BarcodeType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ComponentType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.DatePickerType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.ImagePickerSource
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
import com.jalrilio.openbleam.services.common.utils.DateUtils
import com.jalrilio.openbleam.services.common.utils.toExactDouble
import com.jalrilio.openbleam.services.offline.data.event.data.BarcodeComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.CheckBoxComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.ComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.CompositePickersCombinationData
import com.jalrilio.openbleam.services.offline.data.event.data.CompositePickersComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.CompositePickersPickerData
import com.jalrilio.openbleam.services.offline.data.event.data.DatePickerComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.DividerComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.FormTemplateData
import com.jalrilio.openbleam.services.offline.data.event.data.I18NStringData
import com.jalrilio.openbleam.services.offline.data.event.data.ImageComponentComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.ImagePickerComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.InputNumericComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.InputTextComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.InputTextType
import com.jalrilio.openbleam.services.offline.data.event.data.SelectPickerComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.SelectPickerOptionComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.SignatureComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.TextComponentComponentData
import com.jalrilio.openbleam.services.offline.util.Json
import java.net.URI
import org.json.JSONObject

/**
 * Room row for one template. Only id, workspaceId, revision and labels are separate columns. data
 * keeps the whole template JSON, and every conversion in this file that needs components or titles
 * parses it again from that string. id is the primary key and is not generated, so it must come
 * from the template itself.
 */
@Entity(tableName = "t_form_template")
data class OfflineFormTemplate(
    /**
     * ID.
     */
    @PrimaryKey(autoGenerate = false) val id: URI,

    /**
     * Workspace ID.
     */
    @ColumnInfo(name = "workspace_id") val workspaceId: URI,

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
    /**
     * Holds the factory that builds a row from raw JSON text rather than from a fragment.
     */
    companion object {
        /**
         * Builds a row from template JSON with org.json. id, workspace, workspace.nodeId, revision
         * and labels must all be present, otherwise a JSONException is thrown. A string that is
         * not a valid URI makes the URI constructor throw URISyntaxException. The input string is
         * stored unchanged as data. Example:
         * {"id":"a:1","workspace":{"nodeId":"w:2"},"revision":3,"labels":["x"]} gives id a:1,
         * workspaceId w:2, revision 3 and labels [x].
         */
        fun new(data: String): OfflineFormTemplate {
            val json = JSONObject(data)
            val workspace = json.getJSONObject("workspace")

            // labels is always a non-null list here, empty when the JSON array is empty, even
            // though the column type allows null.
            val labels = ArrayList<String>()
            val labelsJson = json.getJSONArray("labels")
            if (labelsJson.length() > 0) {
                for (i in 0 until labelsJson.length()) {
                    // Elements are converted with toString, so a number 5 becomes the text 5 and a
                    // JSON null becomes the text null rather than being skipped.
                    labels.add(labelsJson.get(i).toString())
                }
            }

            return OfflineFormTemplate(
                id = URI(json.getString("id")),
                workspaceId = URI(workspace.getString("nodeId")),
                revision = json.getInt("revision"),
                labels = labels,
                data = data
            )
        }
    }

    /**
     * Parses data with the Gson instance held by Json into the generated fragment; the anonymous
     * TypeToken subclass carries the full type for Gson. Gson sets fields by name and does not
     * apply Kotlin null checks, so a field absent from the stored JSON comes back null even if its
     * declared type is non-null. The string is parsed again on every call, including each call
     * from toFormTemplate.
     */
    fun toFormTemplateSyncFragment(): FormTemplateToSyncFragment {
        return Json.gson.fromJson(this.data, object: TypeToken<FormTemplateToSyncFragment>() {}.type)
    }

    /**
     * Builds the display model. Each fragment component becomes at most one BaseFormComponent, and
     * components whose type or data do not match a supported shape are left out. Titles are
     * collapsed into a language-to-text map. The result keeps the fragment's list order; the order
     * field is copied onto each component but the list is not sorted here.
     */
    fun toFormTemplate(): FormTemplate {
        val formTemplateSyncFragment = this.toFormTemplateSyncFragment()
        val components = arrayListOf<BaseFormComponent>()

        formTemplateSyncFragment.components.forEach { component ->
            val asEditable = component.asEditable
            // A null asEditable means the component carries no editable data, so only DIVIDER,
            // TEXT and IMAGE can be built from it and any other type is dropped. In the other
            // branch, a DIVIDER, TEXT or IMAGE that does carry asEditable reaches else and is
            // dropped as well.
            val formComponent = if (asEditable == null) {
                // Those aren't editables.
                when (component.type) {
                    ComponentType.DIVIDER -> DividerFormComponent()
                    ComponentType.TEXT -> TextFormComponent()
                    // urls is null when the asImage fragment is absent; the image component is
                    // still created.
                    ComponentType.IMAGE -> ImageFormComponent(
                        component.asImage?.urls
                    )
                    else -> null
                }
            }
            else {
                // Those are editables.
                when (component.type) {
                    // Each editable branch uses let on its type-specific fragment, so a missing
                    // fragment yields null and the component is skipped instead of throwing. The
                    // checkbox takes name, mandatory and readOnly from asBoolEditableValue and its
                    // current value from the same fragment.
                    ComponentType.CHECKBOX -> asEditable.asBoolEditableValue?.let {
                        CheckboxFormComponent(
                            it.name,
                            it.mandatory,
                            it.readOnly,
                            asEditable.asBoolEditableValue?.boolValue
                        )
                    }
                    // The settings come from asDatePicker, while the current value comes from
                    // asStringEditableValue, which may be null on its own. valueOf needs rawValue
                    // to equal a constant name of the display enum exactly. An unmatched value
                    // throws IllegalArgumentException and aborts the whole conversion, not just
                    // this component.
                    ComponentType.DATE_PICKER -> asEditable.asDatePicker?.let {
                        DatePickerFormComponent(
                            it.name,
                            it.mandatory,
                            it.readOnly,
                            asEditable.asStringEditableValue?.stringValue,
                            DatePickerFormComponent.DatePickerType
                                .valueOf(it.datePickerType.rawValue)
                        )
                    }
                    // Built only when asImagePicker exists and lists at least one source;
                    // otherwise the component is skipped. A missing maxImages becomes 0. The
                    // current value is the list from asStringArrayEditableValue.
                    ComponentType.IMAGE_PICKER -> {
                        val it = asEditable.asImagePicker
                        val sources = it?.sources

                        if (it != null && sources != null && sources.isNotEmpty()) {
                            ImagePickerFormComponent(
                                it.name,
                                it.mandatory,
                                it.readOnly,
                                asEditable.asStringArrayEditableValue?.values,
                                sources.map {
                                    // Each source maps by raw value to the display enum; an
                                    // unknown raw value throws IllegalArgumentException for the
                                    // whole template.
                                    ImagePickerFormComponent.ImagePickerSource.valueOf(
                                        it.rawValue
                                    )
                                },
                                (it.maxImages ?: 0)
                            )
                        }
                        else {
                            // A missing or empty source list drops the image picker from the
                            // result.
                            null
                        }
                    }
                    // The input text type is passed on as its raw string, so no enum lookup can
                    // fail in this branch.
                    ComponentType.INPUT_TEXT -> asEditable.asInputText?.let {
                        InputTextFormComponent(
                            it.name,
                            it.mandatory,
                            it.readOnly,
                            asEditable.asStringEditableValue?.stringValue,
                            it.inputTextType.rawValue
                        )
                    }
                    // The value, min, max and step are passed as received, with no range or
                    // consistency check here.
                    ComponentType.INPUT_NUMERIC -> asEditable.asInputNumeric?.let {
                        InputNumericFormComponent(
                            it.name,
                            it.mandatory,
                            it.readOnly,
                            asEditable.asFloatEditableValue?.floatValue,
                            it.min,
                            it.max,
                            it.step
                        )
                    }
                    // Option labels are gathered into a map keyed by language. Labels without a
                    // language are left out, and when a language repeats the later label wins:
                    // [(en, Yes), (en, Ok)] gives {en: Ok}.
                    ComponentType.SELECT_PICKER -> asEditable.asSelectPicker?.let {
                        SelectPickerFormComponent(
                            it.name,
                            it.mandatory,
                            it.readOnly,
                            asEditable.asStringEditableValue?.stringValue,
                            it.options.map { option ->
                                val labels = hashMapOf<String, String>()
                                option.label.forEach { label ->
                                    val fragment = label.fragments.i18NStringFragment
                                    if (fragment.language != null) {
                                        labels[fragment.language!!] = fragment.value
                                    }
                                }

                                SelectPickerOption(
                                    option.value,
                                    labels
                                )
                            }
                        )
                    }
                    // Combinations and pickers are copied in order. Picker and option labels are
                    // turned into maps like the select picker's, but without its null-language
                    // filter.
                    ComponentType.COMPOSITE_PICKERS -> asEditable.asCompositePickers?.let {
                        CompositePickersFormComponent(
                            it.name,
                            it.mandatory,
                            it.readOnly,
                            asEditable.asStringEditableValue?.stringValue,
                            it.combinations.map { combination ->
                                Combination(
                                    combination.value,
                                    combination.combination
                                )
                            },
                            it.pickers.map { picker ->
                                val label = picker.label.map { label ->
                                    val fragment = label.fragments.i18NStringFragment
                                    // A label with a null language becomes a pair with a null key,
                                    // and toMap keeps it. The cast to Map<String, String> is
                                    // unchecked because of type erasure, so the null key is not
                                    // caught here. Repeated languages keep the last value.
                                    fragment.language to fragment.value
                                }.toMap() as Map<String, String>

                                val options = picker.options.map { option ->
                                    val optionsLabel = option.label.map { optionLabel ->
                                        val optionLabelFragment = optionLabel.fragments.i18NStringFragment
                                        // Option labels follow the same rule: null languages
                                        // become null keys and repeated languages keep the last
                                        // value.
                                        optionLabelFragment.language to optionLabelFragment.value
                                    }.toMap() as Map<String, String>

                                    SelectPickerOption(
                                        option.value,
                                        optionsLabel
                                    )
                                }

                                // A picker pairs its label map with its options, and pickers keep
                                // their fragment order.
                                CompositePicker(
                                    label,
                                    options
                                )
                            }
                        )
                    }
                    // The signature is built only from asStringEditableValue, which supplies name,
                    // mandatory, readOnly and the value; without it the component is skipped.
                    ComponentType.SIGNATURE -> {
                        val isSignature = asEditable.asStringEditableValue

                        if (isSignature != null) {
                            SignatureFormComponent(
                                isSignature.name,
                                isSignature.mandatory,
                                isSignature.readOnly,
                                asEditable.asStringEditableValue?.stringValue
                            )
                        }
                        else {
                            null
                        }
                    }
                    // Every barcode type is mapped by raw value to the display enum; one unknown
                    // value throws and stops the whole conversion.
                    ComponentType.BARCODE -> asEditable.asBarcode?.let {
                        BarcodeFormComponent(
                            it.name,
                            it.mandatory,
                            it.readOnly,
                            asEditable.asStringEditableValue?.stringValue,
                            it.barcodeTypes.map {
                                BarcodeFormComponent.BarcodeType.valueOf(
                                    it.rawValue
                                )
                            }
                        )
                    }
                    else -> null
                }
            }

            // Order and labels are set after construction on each kept component. Labels follow
            // the same rule as option labels: entries without a language are dropped and a
            // repeated language keeps the last value.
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

        // Titles become a language-to-text map. A title with a null or empty language is stored
        // under en only if en is not yet in the map; otherwise it is dropped. Example: [(null,
        // Form), (en, Form EN)] first stores en=Form, then overwrites it with Form EN. With [(en,
        // A), (null, B)], en=A is kept and B is dropped.
        val filteredTitles = hashMapOf<String, String>()
        formTemplateSyncFragment.title.forEach { category ->
            val title = category.fragments.i18NStringFragment
            var key = title.language

            // Titles without a language fall back to English if none is set yet.
            if (TextUtils.isEmpty(key) && !filteredTitles.containsKey("en")) {
                key = "en"
            }

            // key is still empty here only when en was already taken, and such a title is skipped.
            if (!TextUtils.isEmpty(key)) {
                filteredTitles[key!!] = category.fragments.i18NStringFragment.value
            }
        }

        // The fragment's id goes in as given; name is assigned afterwards as a property.
        val formTemplate = FormTemplate(
            formTemplateSyncFragment.id,
            filteredTitles,
            components
        )
        formTemplate.name = formTemplateSyncFragment.name
        return formTemplate
    }
}

/**
 * Builds a row from a fragment, the reverse of toFormTemplateSyncFragment. The fragment is
 * serialized with Json.toJson into data. id, workspace.nodeId, revision and labels are copied into
 * their columns so the row can be queried without parsing data.
 */
fun FormTemplateToSyncFragment.toOfflineFormTemplate() = OfflineFormTemplate(
    id,
    workspace.nodeId,
    revision,
    labels,
    Json.toJson(this)
)

/**
 * Flattens a fragment component's label list into I18NStringData in the same order, keeping null
 * languages and duplicates.
 */
private fun label(component: FormTemplateToSyncFragment.Component) = component.label.map {
    I18NStringData(
        it.fragments.i18NStringFragment.language,
        it.fragments.i18NStringFragment.value
    )
}

/**
 * Rebuilds the top-level Label16 list for a Component from event-model labels. It sets the
 * typename I18NString on both the wrapper and the inner fragment.
 */
private fun labelFragment(component: ComponentData) = component.label.map {
    FormTemplateToSyncFragment.Label16(
        "I18NString",
        FormTemplateToSyncFragment.Label16.Fragments(
            I18NStringFragment(
                "I18NString",
                it.language,
                it.value
            )
        )
    )
}

// Each generated label type wraps the same I18NString fragment
private fun <T> labelFragments(label: List<I18NStringData>, wrap: (I18NStringFragment) -> T) = label.map {
    // wrap is called once per label, in order, each time with a new fragment whose typename is
    // I18NString. The caller picks which generated label class holds it.
    wrap(
        I18NStringFragment(
            "I18NString",
            it.language,
            it.value
        )
    )
}

/**
 * Converts a fragment into the event model. Title languages are kept as they are, with no English
 * fallback. Editable types use !! on asEditable, and several also on their type-specific fragment,
 * so a missing one throws NullPointerException for the whole template rather than skipping the
 * component. labels becomes a set, so duplicates collapse. createdBy and lastUpdatedBy must have a
 * non-null nodeId or the call throws, and both dates go through
 * DateUtils.convertUtcDateTimeToDate.
 */
fun FormTemplateToSyncFragment.toFormTemplateData() = FormTemplateData(
    id,
    name,
    title.map { I18NStringData(it.fragments.i18NStringFragment.language, it.fragments.i18NStringFragment.value) },
    workspace.nodeId,
    revision,
    buildList<ComponentData> {
        // Components are visited in list order and each adds at most one entry; a type with no
        // branch yields null and nothing is added.
        components.forEach { component ->
            when (component.type) {
                // Divider and text carry only their labels and order.
                ComponentType.DIVIDER -> DividerComponentData(
                    label(component),
                    component.order
                )

                ComponentType.TEXT -> TextComponentComponentData(
                    label(component),
                    component.order
                )

                // name, mandatory and readOnly come from asEditable and the value from
                // asStringEditableValue. The text type is looked up by raw value in the event
                // enum, which throws if there is no match.
                ComponentType.INPUT_TEXT -> InputTextComponentData(
                    label(component),
                    component.order,
                    component.asEditable!!.name,
                    component.asEditable!!.mandatory,
                    component.asEditable!!.readOnly,
                    component.asEditable?.asStringEditableValue?.stringValue,
                    InputTextType.valueOf(component.asEditable!!.asInputText!!.inputTextType.rawValue)
                )

                // Value, min, max and step are converted to Float with toFloat;
                // toFormTemplateToSyncFragment converts them back with toExactDouble. Unlike the
                // other settings lookups here, a missing asInputNumeric gives null bounds instead
                // of throwing.
                ComponentType.INPUT_NUMERIC -> InputNumericComponentData(
                    label(component),
                    component.order,
                    component.asEditable!!.name,
                    component.asEditable!!.mandatory,
                    component.asEditable!!.readOnly,
                    component.asEditable?.asFloatEditableValue?.floatValue?.toFloat(),
                    component.asEditable?.asInputNumeric?.min?.toFloat(),
                    component.asEditable?.asInputNumeric?.max?.toFloat(),
                    component.asEditable?.asInputNumeric?.step?.toFloat()
                )

                // Barcode types are mapped by raw value to the event-model BarcodeType. It is
                // named in full because the GraphQL BarcodeType is imported under the same simple
                // name.
                ComponentType.BARCODE -> BarcodeComponentData(
                    label(component),
                    component.order,
                    component.asEditable!!.name,
                    component.asEditable!!.mandatory,
                    component.asEditable!!.readOnly,
                    component.asEditable?.asStringEditableValue?.stringValue,
                    component.asEditable!!.asBarcode!!.barcodeTypes.map { barcodeType ->
                        com.jalrilio.openbleam.services.offline.data.event.data.BarcodeType.valueOf(barcodeType.rawValue)
                    }
                )

                // The checkbox value is nullable; a missing asBoolEditableValue gives null rather
                // than an error.
                ComponentType.CHECKBOX -> CheckBoxComponentData(
                    label(component),
                    component.order,
                    component.asEditable!!.name,
                    component.asEditable!!.mandatory,
                    component.asEditable!!.readOnly,
                    component.asEditable?.asBoolEditableValue?.boolValue
                )

                // The date value is the string from asStringEditableValue. The picker type needs
                // asDatePicker, and its absence throws.
                ComponentType.DATE_PICKER -> DatePickerComponentData(
                    label(component),
                    component.order,
                    component.asEditable!!.name,
                    component.asEditable!!.mandatory,
                    component.asEditable!!.readOnly,
                    component.asEditable?.asStringEditableValue?.stringValue,
                    DatePickerComponentData.DatePickerType.valueOf(component.asEditable!!.asDatePicker!!.datePickerType.rawValue)
                )

                // IMAGE is the only non-editable type here that reads a sub-fragment. A null
                // asImage throws, whereas toFormTemplate keeps such an image with null urls.
                ComponentType.IMAGE -> ImageComponentComponentData(
                    label(component),
                    component.order,
                    component.asImage!!.urls
                )

                // Pickers keep their label and option lists in order, with languages as they are,
                // and combinations copy each value and combination pair. The event model receives
                // pickers before combinations, the opposite order from the display model's
                // constructor.
                ComponentType.COMPOSITE_PICKERS -> CompositePickersComponentData(
                    label(component),
                    component.order,
                    component.asEditable!!.name,
                    component.asEditable!!.mandatory,
                    component.asEditable!!.readOnly,
                    component.asEditable?.asStringEditableValue?.stringValue,
                    component.asEditable!!.asCompositePickers!!.pickers.map { picker ->
                        CompositePickersPickerData(
                            picker.label.map { label -> I18NStringData(
                                label.fragments.i18NStringFragment.language,
                                label.fragments.i18NStringFragment.value
                            ) },
                            picker.options.map { option ->
                                SelectPickerOptionComponentData(option.value, option.label.map { label ->
                                    I18NStringData(
                                        label.fragments.i18NStringFragment.language,
                                        label.fragments.i18NStringFragment.value
                                    )
                                })
                            }
                        )
                    },
                    component.asEditable!!.asCompositePickers!!.combinations.map { combination ->
                        CompositePickersCombinationData(
                            combination.value,
                            combination.combination
                        )
                    }
                )

                // Unlike toFormTemplate, an image picker with no sources is kept, with an empty
                // source list. maxImages stays null when absent instead of becoming 0. Each source
                // maps by raw value to the event enum.
                ComponentType.IMAGE_PICKER -> ImagePickerComponentData(
                    label(component),
                    component.order,
                    component.asEditable!!.name,
                    component.asEditable!!.mandatory,
                    component.asEditable!!.readOnly,
                    component.asEditable?.asStringArrayEditableValue?.values,
                    component.asEditable?.asImagePicker?.maxImages,
                    (
                        component.asEditable
                            ?.asImagePicker
                            ?.sources
                            ?.map { source ->
                                ImagePickerComponentData.ImagePickerSource.valueOf(source.rawValue)
                            }
                        ) ?: listOf()
                )

                // Options keep their value and full label list, including entries with a null
                // language.
                ComponentType.SELECT_PICKER -> SelectPickerComponentData(
                    label(component),
                    component.order,
                    component.asEditable!!.name,
                    component.asEditable!!.mandatory,
                    component.asEditable!!.readOnly,
                    component.asEditable?.asStringEditableValue?.stringValue,
                    component.asEditable!!.asSelectPicker!!.options.map {
                        SelectPickerOptionComponentData(
                            it.value,
                            it.label.map { itLabel ->
                                I18NStringData(
                                    itLabel.fragments.i18NStringFragment.language,
                                    itLabel.fragments.i18NStringFragment.value
                                )
                            }
                        )
                    }
                )

                // The signature needs only asEditable; its value comes from asStringEditableValue
                // and may be null.
                ComponentType.SIGNATURE -> SignatureComponentData(
                    label(component),
                    component.order,
                    component.asEditable!!.name,
                    component.asEditable!!.mandatory,
                    component.asEditable!!.readOnly,
                    component.asEditable?.asStringEditableValue?.stringValue
                )

                // Unknown component types are skipped
                else -> null
            }?.let { add(it) }
        }
    },
    labels.toSet(),
    createdBy.nodeId!!,
    DateUtils.convertUtcDateTimeToDate(creationDate),
    lastUpdatedBy.nodeId!!,
    DateUtils.convertUtcDateTimeToDate(lastUpdateDate)
)

/**
 * Rebuilds the generated fragment from the event model, the reverse of toFormTemplateData. Every
 * wrapper is given its typename as a literal string. Each component's shared fields (label, order,
 * mandatory, readOnly, name) are repeated in every inline-fragment slot that applies to it,
 * because the generated types hold each slot separately. Labels go back to a list, and both dates
 * are formatted by DateUtils.getGMTDate with the pattern given.
 */
fun FormTemplateData.toFormTemplateToSyncFragment() = FormTemplateToSyncFragment(
    "FormTemplate",
    id,
    name,
    title.map {
        // Each title becomes a Title wrapper around a new I18NString fragment, keeping order and
        // languages.
        FormTemplateToSyncFragment.Title(
            "I18NString",
            FormTemplateToSyncFragment.Title.Fragments(
                I18NStringFragment(
                    "I18NString",
                    it.language,
                    it.value
                )
            )
        )
    },
    FormTemplateToSyncFragment.Workspace(
        "WorkspaceEdge",
        workspace
    ),
    revision,
    buildList {
        // The when has no else branch, so it compiles only while it covers every ComponentData
        // subtype; adding a subtype requires a branch here. Component takes typename, type, label
        // and order, then the asImage slot and the asEditable slot, and only IMAGE fills asImage.
        components.forEach { component ->
            add(when(component) {
                is DividerComponentData -> FormTemplateToSyncFragment.Component(
                    "Divider",
                    ComponentType.DIVIDER,
                    labelFragment(component),
                    component.order,
                    null,
                    null
                )

                is TextComponentComponentData -> FormTemplateToSyncFragment.Component(
                    "Text",
                    ComponentType.TEXT,
                    labelFragment(component),
                    component.order,
                    null,
                    null
                )

                is InputTextComponentData -> FormTemplateToSyncFragment.Component(
                    "InputText",
                    ComponentType.INPUT_TEXT,
                    labelFragment(component),
                    component.order,
                    null,
                    FormTemplateToSyncFragment.AsEditable(
                        "InputText",
                        ComponentType.INPUT_TEXT,
                        labelFragments(component.label) {
                            // After name, AsEditable takes eleven positional slots in this order:
                            // AsInputText, AsInputNumeric, AsSelectPicker, AsCompositePickers,
                            // AsDatePicker, AsImagePicker, AsBarcode, AsStringArrayEditableValue,
                            // AsStringEditableValue, AsBoolEditableValue, AsFloatEditableValue.
                            // Each branch fills its own slots and passes null for the rest, so
                            // shifting one argument puts data in the wrong slot. Each slot has its
                            // own generated label class, here Label15 for AsEditable.
                            FormTemplateToSyncFragment.Label15("I18NString", FormTemplateToSyncFragment.Label15.Fragments(it))
                        },
                        component.order,
                        component.mandatory,
                        component.readOnly,
                        component.name,
                        FormTemplateToSyncFragment.AsInputText(
                            "InputText",
                            ComponentType.INPUT_TEXT,
                            labelFragments(component.label) {
                                // The text type is mapped by enum name to the GraphQL
                                // InputTextType. It is written in full because the event-model
                                // InputTextType is imported, and valueOf throws if the names
                                // differ.
                                FormTemplateToSyncFragment.Label1("I18NString", FormTemplateToSyncFragment.Label1.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.InputTextType.valueOf(component.inputTextType.name)
                        ),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsStringEditableValue(
                            "InputText",
                            ComponentType.INPUT_TEXT,
                            labelFragments(component.label) {
                                // The text value also goes in the AsStringEditableValue slot,
                                // which toFormTemplate reads for the current value.
                                FormTemplateToSyncFragment.Label12("I18NString", FormTemplateToSyncFragment.Label12.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.value
                        ),
                        null,
                        null
                    )
                )

                is InputNumericComponentData -> FormTemplateToSyncFragment.Component(
                    "InputNumeric",
                    ComponentType.INPUT_NUMERIC,
                    labelFragment(component),
                    component.order,
                    null,
                    FormTemplateToSyncFragment.AsEditable(
                        "InputNumeric",
                        ComponentType.INPUT_NUMERIC,
                        labelFragments(component.label) {
                            // Numeric components fill AsInputNumeric (slot 2) and
                            // AsFloatEditableValue (slot 11).
                            FormTemplateToSyncFragment.Label15("I18NString", FormTemplateToSyncFragment.Label15.Fragments(it))
                        },
                        component.order,
                        component.mandatory,
                        component.readOnly,
                        component.name,
                        null,
                        FormTemplateToSyncFragment.AsInputNumeric(
                            "InputNumeric",
                            ComponentType.INPUT_NUMERIC,
                            labelFragments(component.label) {
                                // min, max and step go through toExactDouble, the counterpart of
                                // the toFloat calls in toFormTemplateData; nulls stay null.
                                FormTemplateToSyncFragment.Label2("I18NString", FormTemplateToSyncFragment.Label2.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.min?.toExactDouble(),
                            component.max?.toExactDouble(),
                            component.step?.toExactDouble()
                        ),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsFloatEditableValue(
                            "InputNumeric",
                            ComponentType.INPUT_NUMERIC,
                            labelFragments(component.label) {
                                // The current value goes into AsFloatEditableValue, converted with
                                // toExactDouble like the bounds.
                                FormTemplateToSyncFragment.Label14("I18NString", FormTemplateToSyncFragment.Label14.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.value?.toExactDouble()
                        )
                    )
                )

                is BarcodeComponentData -> FormTemplateToSyncFragment.Component(
                    "Barcode",
                    ComponentType.BARCODE,
                    labelFragment(component),
                    component.order,
                    null,
                    FormTemplateToSyncFragment.AsEditable(
                        "Barcode",
                        ComponentType.BARCODE,
                        labelFragments(component.label) {
                            // Barcode fills AsBarcode (slot 7) for its types and
                            // AsStringEditableValue (slot 9) for its value.
                            FormTemplateToSyncFragment.Label15("I18NString", FormTemplateToSyncFragment.Label15.Fragments(it))
                        },
                        component.order,
                        component.mandatory,
                        component.readOnly,
                        component.name,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsBarcode(
                            "Barcode",
                            ComponentType.BARCODE,
                            labelFragments(component.label) {
                                // Types map by name to the GraphQL BarcodeType; an unmatched name
                                // throws IllegalArgumentException.
                                FormTemplateToSyncFragment.Label10("I18NString", FormTemplateToSyncFragment.Label10.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.barcodeTypes.map { BarcodeType.valueOf(it.name) }
                        ),
                        null,
                        FormTemplateToSyncFragment.AsStringEditableValue(
                            "Barcode",
                            ComponentType.BARCODE,
                            labelFragments(component.label) {
                                FormTemplateToSyncFragment.Label12("I18NString", FormTemplateToSyncFragment.Label12.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.value
                        ),
                        null,
                        null
                    )
                )

                is CheckBoxComponentData -> FormTemplateToSyncFragment.Component(
                    "Checkbox",
                    ComponentType.CHECKBOX,
                    labelFragment(component),
                    component.order,
                    null,
                    FormTemplateToSyncFragment.AsEditable(
                        "Checkbox",
                        ComponentType.CHECKBOX,
                        labelFragments(component.label) {
                            // Checkbox fills only the AsBoolEditableValue slot (slot 10) beside
                            // the common fields; it has no settings fragment.
                            FormTemplateToSyncFragment.Label15("I18NString", FormTemplateToSyncFragment.Label15.Fragments(it))
                        },
                        component.order,
                        component.mandatory,
                        component.readOnly,
                        component.name,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsBoolEditableValue(
                            "Checkbox",
                            ComponentType.CHECKBOX,
                            labelFragments(component.label) {
                                // The Boolean value may be null and is passed as is.
                                FormTemplateToSyncFragment.Label13("I18NString", FormTemplateToSyncFragment.Label13.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.value
                        ),
                        null
                    )
                )

                is DatePickerComponentData -> FormTemplateToSyncFragment.Component(
                    "DatePicker",
                    ComponentType.DATE_PICKER,
                    labelFragment(component),
                    component.order,
                    null,
                    FormTemplateToSyncFragment.AsEditable(
                        "DatePicker",
                        ComponentType.DATE_PICKER,
                        labelFragments(component.label) {
                            // Date picker fills AsDatePicker (slot 5) for its type and
                            // AsStringEditableValue (slot 9) for the date string.
                            FormTemplateToSyncFragment.Label15("I18NString", FormTemplateToSyncFragment.Label15.Fragments(it))
                        },
                        component.order,
                        component.mandatory,
                        component.readOnly,
                        component.name,
                        null,
                        null,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsDatePicker(
                            "DatePicker",
                            ComponentType.DATE_PICKER,
                            labelFragments(component.label) {
                                // The picker type maps by enum name to the GraphQL DatePickerType;
                                // an unmatched name throws.
                                FormTemplateToSyncFragment.Label8("I18NString", FormTemplateToSyncFragment.Label8.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            DatePickerType.valueOf(component.datePickerType.name)
                        ),
                        null,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsStringEditableValue(
                            "DatePicker",
                            ComponentType.DATE_PICKER,
                            labelFragments(component.label) {
                                FormTemplateToSyncFragment.Label12("I18NString", FormTemplateToSyncFragment.Label12.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.value
                        ),
                        null,
                        null
                    )
                )

                is ImageComponentComponentData -> FormTemplateToSyncFragment.Component(
                    "Image",
                    ComponentType.IMAGE,
                    labelFragment(component),
                    component.order,
                    FormTemplateToSyncFragment.AsImage(
                        "Image",
                        ComponentType.IMAGE,
                        labelFragments(component.label) {
                            // Image is the one component that fills the asImage slot of Component
                            // and passes null for asEditable; urls are copied as they are.
                            FormTemplateToSyncFragment.Label("I18NString", FormTemplateToSyncFragment.Label.Fragments(it))
                        },
                        component.order,
                        component.urls
                    ),
                    null
                )

                is ImagePickerComponentData -> FormTemplateToSyncFragment.Component(
                    "ImagePicker",
                    ComponentType.IMAGE_PICKER,
                    labelFragment(component),
                    component.order,
                    null,
                    FormTemplateToSyncFragment.AsEditable(
                        "ImagePicker",
                        ComponentType.IMAGE_PICKER,
                        labelFragments(component.label) {
                            // Image picker fills AsImagePicker (slot 6) and
                            // AsStringArrayEditableValue (slot 8), which holds the list value.
                            FormTemplateToSyncFragment.Label15("I18NString", FormTemplateToSyncFragment.Label15.Fragments(it))
                        },
                        component.order,
                        component.mandatory,
                        component.readOnly,
                        component.name,
                        null,
                        null,
                        null,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsImagePicker(
                            "ImagePicker",
                            ComponentType.IMAGE_PICKER,
                            labelFragments(component.label) {
                                // Sources map by enum name to the GraphQL ImagePickerSource.
                                // maxImages is passed as is, so a null stays null.
                                FormTemplateToSyncFragment.Label9("I18NString", FormTemplateToSyncFragment.Label9.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.sources.map { ImagePickerSource.valueOf(it.name) },
                            component.maxImages
                        ),
                        null,
                        FormTemplateToSyncFragment.AsStringArrayEditableValue(
                            "ImagePicker",
                            ComponentType.IMAGE_PICKER,
                            labelFragments(component.label) {
                                // The list of values goes in AsStringArrayEditableValue, which
                                // toFormTemplate reads as the current value.
                                FormTemplateToSyncFragment.Label11("I18NString", FormTemplateToSyncFragment.Label11.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.value
                        ),
                        null,
                        null,
                        null
                    )
                )

                is SelectPickerComponentData -> FormTemplateToSyncFragment.Component(
                    "SelectPicker",
                    ComponentType.SELECT_PICKER,
                    labelFragment(component),
                    component.order,
                    null,
                    FormTemplateToSyncFragment.AsEditable(
                        "SelectPicker",
                        ComponentType.SELECT_PICKER,
                        labelFragments(component.label) {
                            // Select picker fills AsSelectPicker (slot 3) and
                            // AsStringEditableValue (slot 9).
                            FormTemplateToSyncFragment.Label15("I18NString", FormTemplateToSyncFragment.Label15.Fragments(it))
                        },
                        component.order,
                        component.mandatory,
                        component.readOnly,
                        component.name,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsSelectPicker(
                            "SelectPicker",
                            ComponentType.SELECT_PICKER,
                            labelFragments(component.label) {
                                FormTemplateToSyncFragment.Label3("I18NString", FormTemplateToSyncFragment.Label3.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.options.map {
                                // Each option gets the typename Option and its labels in Label4
                                // wrappers; the composite picker's options below use
                                // SelectPickerOption instead.
                                FormTemplateToSyncFragment.Option(
                                    "Option",
                                    labelFragments(it.label) { fragment ->
                                        FormTemplateToSyncFragment.Label4("I18NString", FormTemplateToSyncFragment.Label4.Fragments(fragment))
                                    },
                                    it.value
                                )
                            }
                        ),
                        null,
                        null,
                        null,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsStringEditableValue(
                            "SelectPicker",
                            ComponentType.SELECT_PICKER,
                            labelFragments(component.label) {
                                FormTemplateToSyncFragment.Label12("I18NString", FormTemplateToSyncFragment.Label12.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.value
                        ),
                        null,
                        null
                    )
                )

                is CompositePickersComponentData -> FormTemplateToSyncFragment.Component(
                    "CompositePickers",
                    ComponentType.COMPOSITE_PICKERS,
                    labelFragment(component),
                    component.order,
                    null,
                    FormTemplateToSyncFragment.AsEditable(
                        "CompositePickers",
                        ComponentType.COMPOSITE_PICKERS,
                        labelFragments(component.label) {
                            // Composite pickers fill AsCompositePickers (slot 4) and
                            // AsStringEditableValue (slot 9). The value is also passed as the last
                            // argument of AsCompositePickers.
                            FormTemplateToSyncFragment.Label15("I18NString", FormTemplateToSyncFragment.Label15.Fragments(it))
                        },
                        component.order,
                        component.mandatory,
                        component.readOnly,
                        component.name,
                        null,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsCompositePickers(
                            "CompositePickers",
                            ComponentType.COMPOSITE_PICKERS,
                            labelFragments(component.label) {
                                FormTemplateToSyncFragment.Label5("I18NString", FormTemplateToSyncFragment.Label5.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.combinations.map {
                                // combination is cast to List<String>; because of erasure the cast
                                // checks only that it is a List, not the element types.
                                FormTemplateToSyncFragment.Combination(
                                    "CompositePickersCombination",
                                    it.value,
                                    it.combination as List<String>
                                )
                            },
                            component.pickers.map {
                                // Each picker and each of its options rebuild their label lists
                                // with their own generated classes, Label6 and Label7.
                                FormTemplateToSyncFragment.Picker(
                                    "CompositePicker",
                                    labelFragments(it.label) { fragment ->
                                        FormTemplateToSyncFragment.Label6("I18NString", FormTemplateToSyncFragment.Label6.Fragments(fragment))
                                    },
                                    it.options.map { option ->
                                        FormTemplateToSyncFragment.Option1(
                                            "SelectPickerOption",
                                            labelFragments(option.label) { fragment ->
                                                FormTemplateToSyncFragment.Label7("I18NString", FormTemplateToSyncFragment.Label7.Fragments(fragment))
                                            },
                                            option.value
                                        )
                                    }
                                )
                            },
                            component.value
                        ),
                        null,
                        null,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsStringEditableValue(
                            "CompositePickers",
                            ComponentType.COMPOSITE_PICKERS,
                            labelFragments(component.label) {
                                // The same value fills AsStringEditableValue, which toFormTemplate
                                // uses for the current selection.
                                FormTemplateToSyncFragment.Label12("I18NString", FormTemplateToSyncFragment.Label12.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.value
                        ),
                        null,
                        null
                    )
                )

                is SignatureComponentData -> FormTemplateToSyncFragment.Component(
                    "Signature",
                    ComponentType.SIGNATURE,
                    labelFragment(component),
                    component.order,
                    null,
                    FormTemplateToSyncFragment.AsEditable(
                        "Signature",
                        ComponentType.SIGNATURE,
                        labelFragments(component.label) {
                            // Signature fills only AsStringEditableValue (slot 9) beside the
                            // common fields.
                            FormTemplateToSyncFragment.Label15("I18NString", FormTemplateToSyncFragment.Label15.Fragments(it))
                        },
                        component.order,
                        component.mandatory,
                        component.readOnly,
                        component.name,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        FormTemplateToSyncFragment.AsStringEditableValue(
                            "Signature",
                            ComponentType.SIGNATURE,
                            labelFragments(component.label) {
                                // The signature value may be null and is passed through unchanged.
                                FormTemplateToSyncFragment.Label12("I18NString", FormTemplateToSyncFragment.Label12.Fragments(it))
                            },
                            component.order,
                            component.mandatory,
                            component.readOnly,
                            component.name,
                            component.value
                        ),
                        null,
                        null
                    )
                )
            })
        }
    },
    labels.toList(),
    FormTemplateToSyncFragment.CreatedBy(
        "UserEdge",
        createdBy
    ),
    DateUtils.getGMTDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", creationDate),
    FormTemplateToSyncFragment.LastUpdatedBy(
        "UserEdge",
        lastUpdatedBy
    ),
    DateUtils.getGMTDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", lastUpdateDate)
)
