/*
 * Serves form templates and submitted form data from the offline database, turning stored rows
 * into model objects. On submission, each component input becomes a FormData.Data. Binary values,
 * given as file paths, are stored as asset rows and replaced by "cid:<uuid>" references before an
 * event processor runs through the event service. getFormData and createFormData map those
 * references back to local file paths for signature and image-picker components.
 * resolvedFormTemplate renders string component values as Mustache templates, using user and thing
 * variables plus URL-encoded copies of each.
 */
package com.jalrilio.openbleam.services.offline.service.form

import com.samskivert.mustache.Mustache
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.data.model.form.FormData
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate
import com.jalrilio.openbleam.services.common.data.model.form.component.EditableFormComponent
import com.jalrilio.openbleam.services.common.data.model.form.component.FormComponentType
import com.jalrilio.openbleam.services.common.data.request.ComponentDataInput
import com.jalrilio.openbleam.services.configuration.OfflineFeatureConfiguration
import com.jalrilio.openbleam.services.configuration.OpenBleamRemoteConfiguration
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormDataAsset
import com.jalrilio.openbleam.services.offline.service.OpenBleamOfflineServices
import com.jalrilio.openbleam.services.offline.service.event.FormDataSubmittedEventProcessor
import com.jalrilio.openbleam.services.offline.util.urlEncoded
import io.reactivex.Single
import java.io.File
import java.net.URI
import java.util.Date
import java.util.UUID

class OpenBleamOfflineForm : OpenBleamOfflineServices(), OpenBleamOfflineFormContract {

    companion object {
        /**
         * The separator colon is added where references are built and stripped where they are
         * read, so stored references look like "cid:<uuid>".
         */
        const val CID_PREFIX = "cid"

        /**
         * HTML escaping is off, so variable values are inserted verbatim, and defaultValue("")
         * renders a missing variable as empty text instead of failing the render.
         */
        internal val mustacheCompiler =
            Mustache
                .compiler()
                .escapeHTML(false)
                .defaultValue("")
    }

    /**
     * Read by getFormTemplates on every emission to find the tenant's template filter.
     */
    private val remoteConfiguration = OpenBleamRemoteConfiguration()

    /**
     * Resolves an asset id to a File at its stored path; whether that file still exists on disk is
     * not checked.
     */
    override fun getFormDataAsset(id: String): Single<File> {
        return offlineDatabase.offlineFormDataAssetDao()
            .getOne(id)
            .map {
                File(it.path)
            }
    }

    /**
     * toSingle turns an absent row into an error on the returned Single, and asset references are
     * then swapped for file paths.
     */
    override fun getFormData(id: URI): Single<FormData> {
        return offlineDatabase.offlineFormDataDao()
            .getOne(id)
            .toSingle()
            .map { it.toFormData() }
            .map { populateAssetFromFormData(it) }
    }

    /**
     * Rebuilds the FormData with the same fields, replacing cid references with asset file paths
     * in signature and image-picker entries.
     */
    private fun populateAssetFromFormData(formData: FormData): FormData {
        // Blocks on the asset lookup; a value without the prefix yields null, so a plain path or
        // text value is dropped from those entries.
        fun fetchAssetPath(cidId: String): String? {
            return if (cidId.startsWith(CID_PREFIX)) {
                val id = cidId.removePrefix("$CID_PREFIX:")
                val offlineFormDataAsset = offlineDatabase.offlineFormDataAssetDao()
                    .getOne(id)
                    .blockingGet()

                offlineFormDataAsset.path
            } else {
                null
            }
        }

        return FormData(
            formData.id,
            formData.formTemplate,
            formData.linkHref,
            formData.data.map { data ->
                val component =
                    formData.formTemplate.components.first {
                        // first throws if no editable component has this data's name, which fails
                        // the whole Single.
                        it is EditableFormComponent<*> && it.name == data.name
                    }

                when (component.type) {
                    FormComponentType.SIGNATURE -> {
                        // A signature keeps only its string slot, now holding the resolved path;
                        // the other slots are cleared.
                        FormData.Data(
                            data.name,
                            fetchAssetPath(data.stringValue),
                            null,
                            null,
                            null,
                            null,
                        )
                    }
                    FormComponentType.IMAGE_PICKER -> {
                        // An image picker keeps only its string-array slot, with each element
                        // resolved separately, so ["cid:a","x"] becomes [pathOfA, null].
                        FormData.Data(
                            data.name,
                            null,
                            null,
                            null,
                            null,
                            data.stringArrayValue.map {
                                fetchAssetPath(it)
                            },
                        )
                    }
                    else -> {
                        // Other component types pass through unchanged.
                        data
                    }
                }
            },
            formData.creationDate,
            formData.userFirstName,
            formData.userLastName,
        )
    }

    /**
     * Stored values are returned as they are, so cid references here are not turned into paths.
     */
    override fun getFormDataByThing(thingId: URI): Single<List<FormData>> {
        return offlineDatabase.offlineFormDataDao()
            .findByThing(thingId)
            .map {
                it.map { offlineFormData ->
                    offlineFormData.toFormData()
                }
            }
    }

    override fun getFormDatas(
        byCreationDateLT: Date?,
        byCreationDateGTE: Date?,
    ): Single<List<FormData>> {
        // The query is chosen by which bounds are set: only LT, only GTE, both, or neither
        // (findAll). With both set, findByDateBetween receives the GTE bound first and the LT
        // bound second.
        return when {
            byCreationDateLT != null && byCreationDateGTE == null -> offlineDatabase.offlineFormDataDao().findByDateLessThan(byCreationDateLT)
            byCreationDateLT == null && byCreationDateGTE != null -> offlineDatabase.offlineFormDataDao().findByDateGreaterThan(byCreationDateGTE)
            byCreationDateLT != null && byCreationDateGTE != null -> offlineDatabase.offlineFormDataDao().findByDateBetween(
                byCreationDateGTE,
                byCreationDateLT,
            )
            else -> offlineDatabase.offlineFormDataDao().findAll()
        }
            .map {
                it.map { offlineFormData ->
                    offlineFormData.toFormData()
                }
            }
    }

    override fun createFormData(
        formTemplateId: URI,
        thingId: URI,
        componentsData: List<ComponentDataInput<*>>,
        skipEventPersistence: Boolean,
    ): Single<FormData> {
        // Template and thing lookups are only built here; they run when the zip is subscribed.
        val formTemplate = offlineDatabase.offlineFormTemplateDao().getOne(formTemplateId)
        val thing =
            offlineDatabase.offlineThingDao()
                .getOne(thingId)
                .toSingle()

        // The current user id is read with a blocking call on the calling thread, before anything
        // is subscribed.
        val user =
            offlineDatabase.offlineUserDao()
                .getOne(currentUserId.blockingGet())

        // The zip emits once all three lookups succeed; if any one fails, the whole submission
        // fails.
        return Single.zip(
            formTemplate,
            thing,
            user,
        ) { offlineFormTemplate, offlineThing, offlineUser ->
            val data =
                componentsData.map {
                    // Binary inputs are stored as asset rows at this point, inside the zip, and
                    // unsupported value types produce null entries.
                    componentDataInputToComponentData(it)
                }
            FormDataSubmittedEventProcessor(
                offlineThing,
                offlineUser,
                offlineFormTemplate,
                data,
                offlineDatabase,
            )
        }
            .flatMap { eventService.process(it, skipEventPersistence) }
            .map {
                // When the event is not persisted, the resulting row is marked synced and saved
                // synchronously, before it is converted.
                if (skipEventPersistence) {
                    // Mark the associated offline form data as synced.
                    it.synced = true
                    offlineDatabase.offlineFormDataDao()
                        .update(it)
                        .blockingAwait()
                }

                it.toFormData()
            }
            .map { populateAssetFromFormData(it) }
    }

    override fun getFormTemplates(
        workspaceId: URI,
        thing: Thing,
    ): Single<List<FormTemplate>> {
        return offlineDatabase.offlineFormTemplateDao()
            .findByWorkspace(workspaceId)
            .map {
                // The configuration is read each time the template list emits, not once per call.
                val configuration =
                    OfflineFeatureConfiguration.value(remoteConfiguration)

                // A null anywhere in this chain, such as no configuration or no entry for the
                // current tenant, means no filtering.
                val filter =
                    configuration
                        ?.firstOrNull {
                            it.tenant == OpenBleamServices.getTenant()
                        }
                        ?.form_template
                        ?.filter

                it.mapNotNull {
                    if (filter != null) {
                        // With a filter, a template is kept only for "labels_all" and only if it
                        // has labels that are all on the thing. Labels {a,b} on thing {a,b,c} give
                        // an intersection of 2, equal to 2, so it is kept; on thing {a} it is 1,
                        // so it is dropped. Templates without labels are dropped.
                        if (filter.thing_label == "labels_all" &&
                            it.labels?.isNotEmpty() == true &&
                            it.labels.intersect(thing.labels).size == it.labels.size
                        ) {
                            it.toFormTemplate()
                        } else {
                            null
                        }
                    } else {
                        it.toFormTemplate()
                    }
                }
            }
    }

    /**
     * Variables accumulate as user entries plus thing entries, with later maps winning on equal
     * keys, and then an encoded copy of each is added.
     */
    override fun resolvedFormTemplate(
        templateId: URI,
        thingId: URI,
    ): Single<FormTemplate> {
        return offlineDatabase.offlineFormTemplateDao()
            .getOne(templateId)
            .map { it.toFormTemplate() }
            .map { it to mapOf<String, String>() }
            .flatMap { (template, variables) ->
                resolveUserFormTemplateContext().map { ctx -> template to (variables + ctx) }
            }
            .flatMap { (template, variables) ->
                resolveThingFormTemplateContext(thingId).map { ctx -> template to (variables + ctx) }
            }
            .map { (template, variables) -> template to enrichFormTemplateContext(variables) }
            .map { (formTemplate, variables) ->
                formTemplate.components.filterIsInstance<EditableFormComponent<Any>>().forEach {
                    // Only editable components whose value is a String are rendered; other values
                    // are left untouched.
                    val value = it.value

                    if (value is String) {
                        // Each value is compiled afresh and rendered against the variable map, and
                        // the result replaces the component's value on the template being
                        // returned.
                        val rendered = mustacheCompiler.compile(value).execute(variables)
                        it.value = rendered
                    }
                }

                formTemplate
            }
    }

    /**
     * The unchecked casts assume every list value holds strings; other element types are not
     * checked here.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun componentDataInputToComponentData(componentDataInput: ComponentDataInput<*>): FormData.Data? {
        // The branch depends on the value's runtime type, and each type fills a different slot of
        // FormData.Data: a String goes in the second slot, an Int in the third, a Double in the
        // fourth, a Boolean in the fifth and a List in the sixth. An Int value of 3 fills only the
        // third slot.
        return when (val value = componentDataInput.value) {
            is List<*> -> {
                val cids = mutableListOf<String>()

                // For binary lists, every path is stored as an asset and replaced by its
                // reference, so ["/a.jpg","/b.jpg"] becomes two "cid:..." strings.
                if (componentDataInput.isBinaryValue) {
                    (value as List<String>).forEach {
                        cids += saveComponentAsset(File(it))
                    }
                } else {
                    cids += value as List<String>
                }

                FormData.Data(
                    componentDataInput.name,
                    null,
                    null,
                    null,
                    null,
                    cids,
                )
            }
            is String -> {
                // A binary string is stored as an asset and replaced by its reference; otherwise
                // the text is kept as given.
                val stringValue =
                    if (componentDataInput.isBinaryValue) {
                        saveComponentAsset(File(value))
                    } else {
                        value
                    }

                FormData.Data(
                    componentDataInput.name,
                    stringValue,
                    null,
                    null,
                    null,
                    null,
                )
            }
            is Boolean -> {
                FormData.Data(
                    componentDataInput.name,
                    null,
                    null,
                    null,
                    value,
                    null,
                )
            }
            is Int -> {
                FormData.Data(
                    componentDataInput.name,
                    null,
                    value,
                    null,
                    null,
                    null,
                )
            }
            is Double -> {
                FormData.Data(
                    componentDataInput.name,
                    null,
                    null,
                    value,
                    null,
                    null,
                )
            }
            else -> {
                // Other types, including Long, Float and null, give no data entry.
                null
            }
        }
    }

    /**
     * Registers the file's absolute path under a new random id without copying the file, so the
     * reference stays valid only while that file remains at that path.
     */
    private fun saveComponentAsset(value: File): String {
        // Insert file in database
        val id = UUID.randomUUID().toString()
        val signatureFile =
            OfflineFormDataAsset(
                id,
                false,
                value.absolutePath,
            )

        // The insert blocks until it completes, so the reference is returned only after the row
        // exists.
        offlineDatabase.offlineFormDataAssetDao()
            .insert(signatureFile)
            .blockingGet()

        return "$CID_PREFIX:$id"
    }

    /**
     * Reads the user from the common database rather than the offline one and exposes its fields
     * under "user." keys.
     */
    private fun resolveUserFormTemplateContext(): Single<Map<String, String>> {
        return database.userDao.user
            .map { user ->
                mapOf(
                    "user.id" to user.id.toString(),
                    "user.organization.name" to user.organizationName,
                    "user.firstName" to user.firstName,
                    "user.lastName" to user.lastName,
                    "user.email" to user.email,
                    "user.phone" to user.phone,
                    "user.country" to user.country,
                    "user.avatar" to user.avatar,
                    "user.language" to user.language,
                )
            }
    }

    private fun resolveThingFormTemplateContext(thingId: URI): Single<Map<String, String>> {
        return offlineDatabase
            .offlineThingDao()
            .getOne(thingId)
            .toSingle()
            .map { it.toThing() }
            .map { thing ->
                val context =
                    mutableMapOf(
                        "thing.id" to thing.id.toString(),
                        "thing.workspace.id" to thing.workspaceId.toString(),
                        "thing.name" to thing.name,
                        "thing.image" to thing.image_url,
                    )

                // The ubcode key is added only when the thing has a bleam and that bleam has a
                // ubcode.
                thing.bleam?.let { bleam ->
                    bleam.ubcode?.let { ubcode ->
                        context["thing.ubcode"] = ubcode
                    }
                }

                // Each metadata attribute becomes "thing.attributes.<key>", so attribute "color"
                // is available as "thing.attributes.color".
                thing.metadataAttributes?.let {
                    it.forEach { (key, value) ->
                        context["thing.attributes.$key"] = value
                    }
                }

                context.toMap()
            }
    }

    /**
     * Adds a "<key>.encoded" entry for every key, whose value is the original passed through
     * urlEncoded, so "thing.name" also yields "thing.name.encoded".
     */
    private fun enrichFormTemplateContext(ctx: Map<String, String>): Map<String, String> {
        return ctx +
            ctx.map { (key, value) ->
                "$key.encoded" to value.urlEncoded()
            }
    }
}
