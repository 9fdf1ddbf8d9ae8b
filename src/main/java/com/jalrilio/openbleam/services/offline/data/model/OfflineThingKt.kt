/*
 * Converts a fetched thing sync fragment into the two shapes the offline layer uses: a Room row
 * holding the fragment as JSON, and a ThingData event payload built field by field. Optional parts
 * such as image, unique id, bleam and pairing history pass through as null when absent. Dates are
 * converted from UTC strings through DateUtils.
 */
@file:JvmName("OfflineThingKt")

package com.jalrilio.openbleam.services.offline.data.model

import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment.ThingToSyncFragment
import com.jalrilio.openbleam.services.common.utils.DateUtils
import com.jalrilio.openbleam.services.offline.data.event.data.AttributeData
import com.jalrilio.openbleam.services.offline.data.event.data.I18NStringData
import com.jalrilio.openbleam.services.offline.data.event.data.ThingData
import com.jalrilio.openbleam.services.offline.util.Json

/**
 * Serializes once and stores the same string as both data and initialState, so a new row starts
 * with no difference between them. The ubcode column is seeded from the fragment's bleam.
 */
fun ThingToSyncFragment.toOfflineThing() : OfflineThing = Json.toJson(this).let { fragmentAsJson -> OfflineThing(
    id = this.id,
    workspaceId = this.workspace.nodeId,
    _ubcode = this.bleam?.ubcode,
    data = fragmentAsJson,
    initialState = fragmentAsJson
)}

/**
 * name and both creator/updater node ids are force-unwrapped, so a null there throws
 * NullPointerException.
 */
fun ThingToSyncFragment.toThingData() = ThingData(
    id = this.id,
    nameAttributeKey = this.nameAttribute.fragments.attributeFragment.key,
    name = this.nameAttribute.fragments.attributeFragment.value!!,
    ubcode = this.bleam?.ubcode,
    workspaceId = this.workspace.nodeId,
    imageAttributeKey = this.image?.fragments?.attributeFragment?.key,
    image = this.image?.fragments?.attributeFragment?.value,
    uniqueIdAttributeKey = this.uniqueId?.fragments?.attributeFragment?.key,
    uniqueId = this.uniqueId?.fragments?.attributeFragment?.value,
    attributes = this.metadata.attributes.map {
        // Each metadata attribute keeps its key and every language variant of its value, in the
        // fragment's order.
        AttributeData(
            it.fragments.attributeFragment.key,
            it.fragments.attributeFragment.values.map { value -> I18NStringData(value.language, value.value) }
        )
    },
    labels = this.labels.toSet(),
    createdBy = this.createdBy.nodeId!!,
    creationDate = DateUtils.convertUtcDateTimeToDate(this.creationDate),
    lastUpdatedBy = this.lastUpdatedBy.nodeId!!,
    lastUpdateDate = DateUtils.convertUtcDateTimeToDate(this.lastUpdateDate),
    lastPairedBy = this.lastPairedBy?.nodeId,
    lastPairDate = this.lastPairDate?.let { DateUtils.convertUtcDateTimeToDate(it) },
    lastUnpairedBy = this.lastUnpairedBy?.nodeId,
    lastUnpairDate = this.lastUnpairDate?.let { DateUtils.convertUtcDateTimeToDate(it) }
)
