package com.jalrilio.openbleam.services.offline.data.event

import com.jalrilio.openbleam.services.offline.data.event.data.FormTemplateData
import com.jalrilio.openbleam.services.offline.data.event.data.ThingData
import com.jalrilio.openbleam.services.offline.data.event.data.UserData
import com.jalrilio.openbleam.services.offline.data.event.data.WorkspaceData

/**
 * A class representing the context of the event [FormDataSubmittedEvent].
 * @param submitter the user who submitted the form.
 * @param formTemplate the form template to which form data is related.
 * @param thing the thing to which form data is related.
 * @param templateWorkspace the workspace where the [formTemplate] belongs to.
 */
data class FormDataSubmittedContext(val submitter: UserData, val formTemplate: FormTemplateData, val thing: ThingData,
                                    val templateWorkspace: WorkspaceData)
