/*
 * A form definition in a workspace, with a revision number, a localized title, components, label
 * tags and audit info; unlike FormDataData, its last-update fields are non-null.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

import java.net.URI
import java.util.Date

data class FormTemplateData(
    val id: URI,
    val name: String,
    val title: List<I18NStringData>,
    val workspace: URI,
    val revision: Int,
    val components: List<ComponentData>,
    val labels: Set<String>,
    val createdBy: URI,
    val creationDate: Date,
    val lastUpdatedBy: URI,
    val lastUpdateDate: Date
)
