/*
 * Turns a submitted form into a FormDataSubmittedEvent and into the OfflineFormData row that the
 * event produces. The companion builds the event from the offline user, template, thing and
 * component values, and gives it fresh ids. apply then maps the event and a serialized thing into
 * an unsynced row. revert deletes that row by its id. Reading and saving go through the
 * FormDataEventProcessor base.
 */
package com.jalrilio.openbleam.services.offline.service.event

import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.form.FormData
import com.jalrilio.openbleam.services.common.utils.DateUtils
import com.jalrilio.openbleam.services.common.utils.toExactDouble
import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.event.FormDataSubmittedContext
import com.jalrilio.openbleam.services.offline.data.event.FormDataSubmittedEvent
import com.jalrilio.openbleam.services.offline.data.event.data.ComponentDataData
import com.jalrilio.openbleam.services.offline.data.event.data.FormDataData
import com.jalrilio.openbleam.services.offline.data.event.data.WorkspaceData
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormData
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormTemplate
import com.jalrilio.openbleam.services.offline.data.model.OfflineThing
import com.jalrilio.openbleam.services.offline.data.model.OfflineUser
import com.jalrilio.openbleam.services.offline.data.model.toFormTemplateData
import com.jalrilio.openbleam.services.offline.data.model.toFormTemplateToSyncFragment
import com.jalrilio.openbleam.services.offline.data.model.toThingData
import com.jalrilio.openbleam.services.offline.data.model.toUserData
import com.jalrilio.openbleam.services.offline.data.model.toUserDetailData
import com.jalrilio.openbleam.services.offline.util.Json
import com.jalrilio.openbleam.services.offline.util.NXRN
import com.jalrilio.openbleam.services.offline.util.toResourceID
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.net.URI
import java.util.Date
import org.bson.types.ObjectId

internal class FormDataSubmittedEventProcessor :
    FormDataEventProcessor<FormDataSubmittedEvent> {

    /**
     * Assigned once, by the event-only constructor, which the other constructor delegates to.
     */
    override val event: FormDataSubmittedEvent
    override val database: OfflineDatabase
    /**
     * False here, while thing event processors return true.
     */
    override val deleteCascade get() = false

    /**
     * Points to the thing the form was submitted for, not to the form data row itself.
     */
    override val relationId get() = event.context.thing.id

    constructor(
        event: FormDataSubmittedEvent,
        database: OfflineDatabase
    ) {
        this.event = event
        this.database = database
    }

    /**
     * Builds the event from offline models and keeps the thing so apply can serialize it into
     * thingData. With the event-only constructor, offlineThing stays null and apply serializes the
     * stored thing of the event's context.
     */
    constructor(
        offlineThing: OfflineThing,
        offlineUser: OfflineUser,
        offlineFormTemplate: OfflineFormTemplate,
        componentsData: List<FormData.Data?>,
        database: OfflineDatabase
    ) : this(createEvent(offlineThing, offlineUser, offlineFormTemplate, componentsData), database) {
        // This body runs after the delegated constructor has set offlineThing to its null
        // initializer, so the given thing is kept.
        this.offlineThing = offlineThing
    }

    /**
     * When null, apply reads the thing by the context's thing id with blockingGet on the thread
     * that calls apply, because Single.just takes its value eagerly; if no such row exists, null
     * is passed to Json.toJson.
     */
    var offlineThing: OfflineThing? = null

    companion object {

        /**
         * Builds subject and submitter from the same user and fills createdBy and lastUpdatedBy
         * with that user's id, so a new submission starts as created and last updated by its
         * submitter.
         */
        private fun createEvent(
            offlineThing: OfflineThing,
            offlineUser: OfflineUser,
            offlineFormTemplate: OfflineFormTemplate,
            componentsData: List<FormData.Data?>
        ): FormDataSubmittedEvent {
            // Each call makes two new ids, one for the event and one for the form data, from the
            // tenant and a fresh ObjectId; the three Date() calls are separate, so when,
            // creationDate and lastUpdateDate can differ by a few milliseconds.
            return FormDataSubmittedEvent(
                id = URI(
                    NXRN(
                        "formDataSubmittedEvent",
                        OpenBleamServices.getTenant(),
                        ObjectId().toResourceID()
                    ).toString()
                ),
                `when` = Date(),
                subject = offlineUser.toUserToSyncFragment().toUserDetailData(),
                `object` = FormDataData(
                    id = URI(
                        NXRN(
                            "formData",
                            OpenBleamServices.getTenant(),
                            ObjectId().toResourceID()
                        ).toString()
                    ),
                    formTemplateId = offlineFormTemplate.id,
                    data = componentsData.filterNotNull().map {
                        // Null entries in componentsData were dropped above. floatValue is
                        // narrowed with toFloat, so a Double such as 0.1 is kept only at Float
                        // precision; apply turns it back into a Double with toExactDouble.
                        ComponentDataData(
                            name = it.name,
                            stringValue = it.stringValue,
                            floatValue = it.floatValue?.toFloat(),
                            intValue = it.intValue,
                            boolValue = it.boolValue,
                            stringArrayValue = it.stringArrayValue
                        )
                    },
                    createdBy = offlineUser.id,
                    creationDate = Date(),
                    lastUpdatedBy = offlineUser.id,
                    lastUpdateDate = Date()
                ),
                context = FormDataSubmittedContext(
                    submitter = offlineUser.toUserToSyncFragment().toUserData(),
                    formTemplate = offlineFormTemplate.toFormTemplateSyncFragment().toFormTemplateData(),
                    thing = offlineThing.toThingToSyncFragment().toThingData(),
                    templateWorkspace = offlineUser.toUserToSyncFragment().workspaceRoles.first {
                        // The user's role whose workspace is the workspace of the form template
                        it.workspace.fragments.workspaceToSyncFragment.id ==
                                offlineFormTemplate.workspaceId
                    }.let {
                        // first throws NoSuchElementException if the user has no role in the
                        // template's workspace, and each nodeId!! throws if the workspace creator
                        // or last updater has no node id; both dates go through
                        // DateUtils.convertUtcDateTimeToDate.
                        it.workspace.fragments.workspaceToSyncFragment.let { workspace ->
                            WorkspaceData(
                                id = workspace.id,
                                name = workspace.name,
                                createdBy = workspace.createdBy.nodeId!!,
                                creationDate = DateUtils.convertUtcDateTimeToDate(workspace.creationDate),
                                lastUpdatedBy = workspace.lastUpdatedBy.nodeId!!,
                                lastUpdateDate = DateUtils.convertUtcDateTimeToDate(workspace.lastUpdateDate)
                            )
                        }
                    }
                )
            )
        }
    }

    /**
     * The stored state passed in is ignored. Every field but the thing comes from the event, so
     * reapplying the same event yields the same row for the same stored thing.
     */
    override fun apply(`object`: Maybe<OfflineFormData>): Single<OfflineFormData> =
        Single.just(
            OfflineFormData(
                id = event.`object`.id,
                synced = false,
                workspaceId = event.context.templateWorkspace.id,
                thingId = event.context.thing.id,
                formTemplateId = event.context.formTemplate.id,
                creationDate = event.`object`.creationDate,
                createdBy = event.`object`.createdBy,
                createdUserFirstName = event.context.submitter.firstName
                    .let { it ?: "Unknown" },
                createdUserLastName = event.context.submitter.lastName
                    .let { it ?: "Unknown" },
                formTemplate = event.context.formTemplate
                    .toFormTemplateToSyncFragment()
                    .let { Json.toJson(it) },
                thing = (offlineThing ?: database.offlineThingDao().getOne(event.context.thing.id).blockingGet())
                    ?.toThingToSyncFragment()
                    .let { Json.toJson(it) },
                data = event.`object`.data
                    .map {
                        // Rebuilds each component as FormData.Data and serializes the list to JSON
                        // for the data column; a null submitter first or last name is stored as
                        // Unknown instead.
                        FormData.Data(
                            it.name,
                            it.stringValue,
                            it.intValue,
                            it.floatValue
                                ?.toExactDouble(),
                            it.boolValue,
                            it.stringArrayValue
                        )
                    }
                    .let { Json.toJson(it) }
            )
        )

    /**
     * Deletes by the same id that apply writes, so reverting removes the row that applying
     * created.
     */
    override fun revert(): Completable =
        database.offlineFormDataDao().deleteById(event.`object`.id)
}
