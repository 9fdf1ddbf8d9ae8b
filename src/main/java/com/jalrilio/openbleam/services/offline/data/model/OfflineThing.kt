/*
 * Stores a synced thing as a Room row whose main payload is the JSON form of its sync fragment,
 * with the bleam ubcode also kept in its own column. Setting ubcode rewrites that JSON so the
 * column and the payload agree, while initialState stays as first written. toThingToSyncFragment
 * parses the current JSON back, and toThing maps it onto the common Thing model.
 */
package com.jalrilio.openbleam.services.offline.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment.ThingToSyncFragment
import com.jalrilio.openbleam.services.common.data.model.Bleam
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.offline.util.Json
import java.net.URI

@Entity(tableName = "t_thing")
data class OfflineThing(
    @PrimaryKey(autoGenerate = false) val id: URI,
    val workspaceId: URI,
    @ColumnInfo(name = "ubcode") private var _ubcode : String?,
    var data: String,
    var initialState: String
) {
    var ubcode: String?
        get() = _ubcode
        set(value) {
            _ubcode = value
            // Keep the serialized fragment's bleam in sync with the ubcode
            val jsonObject: JsonObject = Json.fromJson(data)
            // A non-null code replaces the bleam object with a BleamEdge carrying that code. Null
            // removes the key, so parsing data later yields a fragment with no bleam and toThing
            // leaves bleam unset.
            if (value != null) {
                val newBleamData = Json.toJsonTree(
                    ThingToSyncFragment.Bleam(
                        "BleamEdge",
                        _ubcode
                    )
                )
                jsonObject.add("bleam", newBleamData)
            } else {
                jsonObject.remove("bleam")
            }
            data = jsonObject.toString()
        }

    val paired: Boolean get() = ubcode != null

    /**
     * Parses data on every call, so it reflects any earlier ubcode change rather than
     * initialState.
     */
    fun toThingToSyncFragment() : ThingToSyncFragment = Json.fromJson(data)
    fun toThing(): Thing = toThingToSyncFragment().let { fragment ->
        Thing(fragment.id).apply {
            name = fragment.nameAttribute.fragments.attributeFragment.value
            nameAttributeKey = fragment.nameAttribute.fragments.attributeFragment.key
            uniqueId = fragment.uniqueId?.fragments?.attributeFragment?.value
            uniqueIdAttributeKey = fragment.uniqueId?.fragments?.attributeFragment?.key
            // image_url is assigned only when a value exists; otherwise Thing keeps its own
            // default.
            fragment.image?.fragments?.attributeFragment?.value?.let { image_url = it }
            imageAttributeKey = fragment.image?.fragments?.attributeFragment?.key
            labels = fragment.labels
            fragment.bleam?.ubcode?.let { bleam = Bleam(it) }
            // Each metadata attribute becomes a key-to-value entry. If two attributes share a key,
            // toMap keeps the later one.
            metadataAttributes = fragment.metadata.attributes.map { it.fragments.attributeFragment.let { it.key to it.value } }.toMap()
            workspaceId = fragment.workspace.nodeId
        }
    }

}
