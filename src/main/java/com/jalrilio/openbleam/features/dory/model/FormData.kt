/*
 * Form record with all-nullable properties holding component values plus template, thing,
 * workspace and audit data; Field maps each property's name to a constant.
 */
package com.jalrilio.openbleam.features.dory.model

data class FormData(
    val id: String?,
    val formTemplateId: String?,
    val data: Array<ComponentData>?,
    val thingId: String?,
    val workspaceId: String?,
    val createdByUserId: String?,
    val creationDate: String?,
    val lastUpdatedByUserId: String?,
    val lastUpdateDate: String?
) {

    enum class Field(val value: String) {
        ID("id"),
        FORM_TEMPLATE_ID("formTemplateId"),
        DATA("data"),
        THING_ID("thingId"),
        WORKSPACE_ID("workspaceId"),
        CREATED_BY_USER_ID("createdByUserId"),
        CREATION_DATE("creationDate"),
        LAST_UPDATED_BY_USER_ID("lastUpdatedByUserId"),
        LAST_UPDATE_DATE("lastUpdateDate");

        companion object {
            /**
             * Linear search over the constants comparing the exact, case-sensitive name; for
             * example "thingId" gives THING_ID.
             */
            fun from(value: String): Field? {
                for (item in values()) {
                    if (item.value == value) {
                        return item
                    }
                }
                // Unknown names such as "ThingId" yield null rather than throwing.
                return null
            }
        }
    }
}
