/*
 * Stores one form response on the device as a Room row, keeping its template, thing and entered
 * values as JSON text. Three mappers turn it back into objects. toExtractedData and toFormData
 * both rebuild a FormData; only toExtractedData compacts picker components against the stored
 * values. toFormDataData builds an event payload from the same values. Each call parses the JSON
 * columns again, and none caches a result.
 */
package com.jalrilio.openbleam.services.offline.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jalrilio.openbleam.services.common.data.model.form.FormData
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate
import com.jalrilio.openbleam.services.common.data.model.form.component.BaseFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.CompositePickersFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.FormComponentType
import com.jalrilio.openbleam.services.common.data.model.form.component.SelectPickerFormComponent
import com.jalrilio.openbleam.services.common.utils.DateUtils
import com.jalrilio.openbleam.services.offline.data.event.data.ComponentDataData
import com.jalrilio.openbleam.services.offline.data.event.data.FormDataData
import com.jalrilio.openbleam.services.offline.util.Json
import java.net.URI
import java.util.Date

/**
 * The caller supplies the id, since it is not generated. synced is the only var, so a stored row
 * can have its sync state flipped in place.
 */
@Entity(tableName = "t_form_data")
data class OfflineFormData(
    @PrimaryKey(autoGenerate = false) val id: URI,
    var synced: Boolean,
    @ColumnInfo(name = "workspace_id") val workspaceId: URI,
    @ColumnInfo(name = "thing_id") val thingId: URI,
    @ColumnInfo(name = "form_template_id") val formTemplateId: URI,
    @ColumnInfo(name = "creation_date") val creationDate: Date,
    @ColumnInfo(name = "created_by") val createdBy: URI,
    @ColumnInfo(name = "created_user_firstname") val createdUserFirstName: String,
    @ColumnInfo(name = "created_user_lastname") val createdUserLastName: String,
    @ColumnInfo(name = "form_template") val formTemplate: String,
    val thing: String,
    val data: String
) {
    /**
     * Gives the same FormData as toFormData, except that select and composite pickers are
     * compacted with the stored string value of the entry that shares their name.
     */
    fun toExtractedData(): FormData {
        // The data column must hold a JSON array of FormData.Data; the TypeToken keeps the generic
        // list type for Gson.
        val oldData: List<FormData.Data> = Json.gson.fromJson(data, object: TypeToken<List<FormData.Data>>() {}.type)
        val template = OfflineFormTemplate.new(formTemplate).toFormTemplate()

        // Picker components are compacted with the value stored for them
        val updatedComponents: List<BaseFormComponent> = template.components.map {
            // Only the first entry with a matching name is used if names repeat.
            val data = oldData.find { i -> i.name == it.name }

            // Components with no stored entry, and any type other than the two pickers, pass
            // through unchanged.
            if (data != null) {
                when (it.type) {
                    // The casts depend on the component's type field matching its actual class.
                    FormComponentType.SELECT_PICKER -> SelectPickerFormComponent.compact(it as SelectPickerFormComponent, data.stringValue)
                    FormComponentType.COMPOSITE_PICKERS -> CompositePickersFormComponent.compact(it as CompositePickersFormComponent, data.stringValue)
                    else -> it
                }
            } else it
        }

        // The creation date is formatted as a GMT ISO string for both the created and last-updated
        // slots, and createdBy fills both user slots.
        return FormData(
            id,
            FormTemplate(
                template.id,
                template.title,
                updatedComponents
            ),
            null,
            Json.gson.fromJson<List<FormData.Data>>(data, object: TypeToken<List<FormData.Data>>() {}.type),
            DateUtils.getGMTDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", creationDate),
            createdUserFirstName,
            createdUserLastName,
            thingId.toString(),
            if (thing != "null") {
                // A missing thing is stored as the text "null" and yields an empty name;
                // a string name is taken as its plain text.
                if(Json.gson.fromJson<JsonObject>(thing, object: TypeToken<JsonObject>() {}.type)["name"]!=null)
                    // Gson returns JsonNull for a "name": null member, so it passes the check
                    // above and becomes the text "null"; a number 5 becomes "5".
                    Json.gson.fromJson<JsonObject>(thing, object: TypeToken<JsonObject>() {}.type)["name"].let { if (it.isJsonPrimitive) it.asString else it.toString() }
                else ""
            } else "",
            workspaceId.toString(),
            createdBy.toString(),
            createdBy.toString(),
            DateUtils.getGMTDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", creationDate),
            synced
        )
    }

    /**
     * Keeps the parsed template exactly as stored, with no picker compaction.
     */
    fun toFormData() = FormData(
        id,
        OfflineFormTemplate.new(formTemplate).toFormTemplate(),
        null,
        Json.gson.fromJson<List<FormData.Data>>(data, object: TypeToken<List<FormData.Data>>() {}.type),
        DateUtils.getGMTDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", creationDate),
        createdUserFirstName,
        createdUserLastName,
        thingId.toString(),
        if (thing != "null") {
                // The thing text must parse as a JSON object, or Gson throws here.
                if(Json.gson.fromJson<JsonObject>(thing, object: TypeToken<JsonObject>() {}.type)["name"]!=null)
                    Json.gson.fromJson<JsonObject>(thing, object: TypeToken<JsonObject>() {}.type)["name"].let { if (it.isJsonPrimitive) it.asString else it.toString() }
                else ""
            } else "",
        workspaceId.toString(),
        createdBy.toString(),
        createdBy.toString(),
        DateUtils.getGMTDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", creationDate),
        synced
    )

    /**
     * Builds the event payload; the last-update fields simply repeat the creator and creation
     * date.
     */
    fun toFormDataData() = FormDataData(
        id = this.id,
        formTemplateId = this.formTemplateId,
        data = Json.gson.fromJson<List<FormData.Data>>(data, object: TypeToken<List<FormData.Data>>() {}.type).map {
            // Makes one entry per stored value, in stored order; floatValue is narrowed to Float,
            // so 0.1 as a Double loses precision.
            ComponentDataData(
                name = it.name,
                stringValue = it.stringValue,
                floatValue = it.floatValue?.toFloat(),
                intValue = it.intValue,
                boolValue = it.boolValue,
                stringArrayValue = it.stringArrayValue
            )
        },
        createdBy = this.createdBy,
        creationDate = this.creationDate,
        lastUpdatedBy = this.createdBy,
        lastUpdateDate = this.creationDate
    )
}
