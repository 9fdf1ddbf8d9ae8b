/*
 * Declares the offline form operations: listing templates for a workspace and thing, resolving one
 * template against a thing, reading form data by id, by thing, by asset or by creation-date
 * bounds, and creating form data. Every result is delivered as an RxJava Single.
 */
package com.jalrilio.openbleam.services.offline.service.form

import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.data.model.form.FormData
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput

import io.reactivex.Single

import java.io.File
import java.net.URI
import java.util.Date

interface OpenBleamOfflineFormContract {

    fun getFormTemplates(workspaceId: URI, thing: Thing): Single<List<FormTemplate>>

    fun resolvedFormTemplate(templateId: URI, thingId: URI): Single<FormTemplate>

    /**
     * Both date bounds default to null, so a caller may pass either one, both or neither.
     */
    fun getFormDatas(byCreationDateLT: Date? = null, byCreationDateGTE: Date? = null): Single<List<FormData>>

    fun getFormData(id: URI): Single<FormData>

    fun getFormDataByThing(thingId: URI): Single<List<FormData>>

    fun getFormDataAsset(id: String): Single<File>

    /**
     * skipEventPersistence defaults to false when the caller omits it.
     */
    fun createFormData(formTemplateId: URI, thingId: URI, componentsData: List<ComponentDataInput<*>>, skipEventPersistence: Boolean = false): Single<FormData>

}
