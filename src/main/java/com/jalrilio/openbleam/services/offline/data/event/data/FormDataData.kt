/*
 * A filled-in form: component data linked to a template id, with the creator and optional
 * last-update info.
 */
package com.jalrilio.openbleam.services.offline.data.event.data

import java.net.URI
import java.util.Date

data class FormDataData(
    val id: URI,
    val formTemplateId: URI,
    val data: List<ComponentDataData>,
    val createdBy: URI,
    val creationDate: Date,
    val lastUpdatedBy: URI?,
    val lastUpdateDate: Date?
)
