/*
 * Manages offline mode in two directions. start downloads users and then, for each workspace,
 * things, bleams and form templates into the local offline database, emitting progress as it goes.
 * stop replays queued offline events (form submissions and thing pair/unpair events) to the server
 * through GraphQL mutations, deleting each one that was sent, and then records an online state.
 * Both share a one-permit semaphore and an AtomicReference holding the syncing state, so they
 * cannot run together; state() reports syncing while that reference is set. Push failures are
 * wrapped in SyncConflictException, which carries the event id and its stored relation id.
 */
package com.jalrilio.openbleam.services.offline

import android.annotation.SuppressLint
import com.apollographql.apollo.rx2.Rx2Apollo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.common.graphql.ApolloCustomTypeAdapters
import com.jalrilio.openbleam.graphql.mobile.openbleam.store.StoreResourceMutation
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.PushEventMutation
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.PushThingEventMutation
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.CustomType
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.type.CustomType as FormCustomType
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.OpenBleamResponseObserver
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.Workspace
import com.jalrilio.openbleam.services.common.exception.OpenBleamServicesException
import com.jalrilio.openbleam.services.common.exception.SyncConflictException
import com.jalrilio.openbleam.services.common.exception.technicalToFunctionalError
import com.jalrilio.openbleam.services.offline.data.event.DomainEvent
import com.jalrilio.openbleam.services.offline.data.event.FormDataSubmittedEvent
import com.jalrilio.openbleam.services.offline.data.event.data.ComponentDataData
import com.jalrilio.openbleam.services.offline.data.event.data.EditableComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.FormDataData
import com.jalrilio.openbleam.services.offline.data.event.data.ImagePickerComponentData
import com.jalrilio.openbleam.services.offline.data.event.data.SignatureComponentData
import com.jalrilio.openbleam.services.offline.data.model.OfflineEvent
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormData
import com.jalrilio.openbleam.services.offline.service.OpenBleamOfflineServices
import com.jalrilio.openbleam.services.offline.service.sync.BleamsSynchronizator
import com.jalrilio.openbleam.services.offline.service.sync.FormTemplatesSynchronizator
import com.jalrilio.openbleam.services.offline.service.sync.ThingsSynchronizator
import com.jalrilio.openbleam.services.offline.service.sync.UserSynchronizator
import com.jalrilio.openbleam.services.offline.util.IndexedBag
import com.jalrilio.openbleam.services.offline.util.Json
import com.jalrilio.openbleam.services.store.OpenBleamStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.net.URI
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicReference

/**
 * Works against the shared offline database in OpenBleamOfflineServices.offlineDatabase and builds
 * one Apollo client per subdomain as each sync step needs it.
 */
class OpenBleamOffline : OpenBleamOfflineServices(), OpenBleamOfflineContract {

    companion object {
        private val LOG = Adele.getLogger(OpenBleamOffline.toString())

        private const val subdomainThing = "thing"
        private const val subdomainBleam = "bleam"
        private const val subdomainForm = "forest"
        private const val subdomainUser = "user"

        const val pageCount = 50
        /**
         * Four placeholders, filled in uploadAsset with template workspace id, form template id,
         * form data id and file id. For example, w1, t1, f1 and x give "/workspace/w1/t1/f1/x".
         */
        const val formAssetPath = "/workspace/%s/%s/%s/%s"
    }

    override fun getSubDomain(): String {
        return ""
    }

    /**
     * Returns the stored events newest first, each converted from its database row to a
     * DomainEvent.
     */
    override fun getAllEvent(): Single<MutableList<DomainEvent>> =
        toSingleDomainEventList(OpenBleamOfflineServices.offlineDatabase.offlineEventDao().findAllByDateDesc())

    /**
     * A running start or stop takes precedence; only when the syncing reference is null is the
     * persisted state read.
     */
    override fun state(): OfflineState {
        var state: OfflineState? = syncing.get()
        if (state == null) {
            // With no stored row yet, an online state is seeded and inserted, so later calls read
            // it back instead of creating it again.
            var current = OpenBleamOfflineServices.offlineDatabase.offlineStateDao().current
            if (current == null) {
                current = com.jalrilio.openbleam.services.offline.data.model.OfflineState.onlineNow
                OpenBleamOfflineServices.offlineDatabase.offlineStateDao().insert(current)
            }

            // An offline row keeps its date, so callers can tell since when the app has been
            // offline.
            if (current.offline) {
                state = OfflineStateOffline(current.date)
            } else {
                state = OfflineStateOnline
            }
        }
        return state
    }

    /**
     * Any exception from the count query is reported as zero events.
     */
    override val allEventCounter: Int
        get() {
            try {
                return OpenBleamOfflineServices.offlineDatabase.offlineEventDao().count
            } catch (ignore: Exception) {
                return 0
            }

        }

    /**
     * Uses the same type tag that syncEvents dispatches on, so it counts the queued form
     * submissions that stop would push.
     */
    override val formCount: Int
        get() = OpenBleamOfflineServices.offlineDatabase.offlineEventDao().getCountByType("FormDataSubmittedEvent")

    /**
     * Single permit shared by start and stop. It is released only in their doFinally blocks.
     */
    private val lock = Semaphore(1)
    /**
     * Non-null only while start or stop is in progress. state() reads it before looking at the
     * database.
     */
    private val syncing = AtomicReference<OfflineStateSyncing?>()

    /******************
     * Data to Sync
     */


    private fun sendFormDataEvent(json: JsonElement): Observable<JsonElement> {
        // The JSON is parsed into a typed event so prepareFormDataEvent can upload its assets.
        // This runs, blocking, when the method is called, before the returned observable is
        // subscribed.
        val jsonStr = json.toString()
        val event = Json.gson.fromJson<FormDataSubmittedEvent>(jsonStr, object : TypeToken<FormDataSubmittedEvent>() {}.type)
        val input = prepareFormDataEvent(event)
        // Converted back to a tree because the mutation takes the event as JSON.
        val inputJSON = Json.toJsonTree(input)
        return Observable.create { subscriber ->
            val apolloClient = getApolloClientBuilder(subdomainForm).build()
            Rx2Apollo.from<PushEventMutation.Data>(apolloClient.mutate(PushEventMutation(inputJSON)))
                    .doOnNext { dataResponse ->
                        val event = dataResponse.data?.pushFormEvent?.event?.asJsonObject
                        val dataObject: String? = event?.get("object")?.asJsonObject?.get("id")?.asString

                        // If the response carries an object id, that form data row is marked as
                        // synced and the code blocks until the write is done. If it carries none,
                        // nothing is marked.
                        if (dataObject != null) {
                            OpenBleamOfflineServices.offlineDatabase.offlineFormDataDao().setFormDataSynced(URI(dataObject)).blockingAwait()
                        }
                    }
                    .subscribe(object : OpenBleamResponseObserver<PushEventMutation.Data, JsonElement>(
                            subscriber, OpenBleamServicesException::class.java) {
                        // A response without an event counts as an error, even though the mutation
                        // itself succeeded.
                        override fun onResponseSuccess(data: PushEventMutation.Data) {
                            if (data.pushFormEvent?.event != null) {
                                subscriber.onNext(data.pushFormEvent!!.event!!)
                                subscriber.onComplete()
                            } else {
                                subscriber.onError(OpenBleamServicesException("Response mutation data is null"))
                            }
                        }

                        // A SyncConflictException is turned into success carrying the original
                        // JSON, so syncEvents still deletes the local event by its id. Any other
                        // error is wrapped into a conflict for that event.
                        override fun onError(e: Throwable) {
                            when(e){
                                is SyncConflictException ->{
                                    subscriber.onNext(json)
                                    subscriber.onComplete()
                                }
                                else -> subscriber.onError(buildSyncConflictException(json, e))
                            }
                        }
                    })
        }
    }


    /**
     * tryAcquire makes a second call fail at once with an error instead of waiting for the running
     * sync. Stop uses the same lock, so start and stop exclude each other.
     */
    override fun start(persistState: Boolean): Observable<OfflineSyncProgressedEvent> {
        return if (lock.tryAcquire()) {
            run {
                // Set by the error paths. It keeps doOnComplete from completing the emitter after
                // an error has already been sent.
                var onError = false

                // Set when start is called, not when the result is subscribed, so state() reports
                // syncing straight away.
                syncing.set(OfflineStateSyncing())

                // The body builds the user and workspace pipelines and subscribes to them itself.
                // Progress and errors reach the caller only through this emitter.
                Observable.create<OfflineSyncProgressedEvent> { emitter ->
                    val userApolloClient = getApolloClientBuilder(subdomainUser).build()
                    val userSynchronizator = UserSynchronizator(userApolloClient, OpenBleamOfflineServices.offlineDatabase, userId)

                    // The first two progress arguments are fixed at 0 and 1 here, while the
                    // workspace steps pass the bag's index and total instead.
                    val userSync = Synchronizator.sync(userSynchronizator).doOnNext { indexedBag ->
                        emitter.onNext(OfflineSyncProgressedEvent.make(0, 1, OpenBleamServices.sAppContext.resources.getString(R.string.synchronizing_users),
                                indexedBag.index, indexedBag.total))
                    }

                    // Each workspace from getUserWorkspaces gets its own three synchronizers and
                    // clients. flatMap may interleave progress from different workspaces.
                    val modelSync = getUserWorkspaces().flatMap { workspace ->
                        val thingApolloClient = getApolloClientBuilder(subdomainThing).build()
                        val thingSynchronizator = ThingsSynchronizator(thingApolloClient, OpenBleamOfflineServices.offlineDatabase, workspace)
                        val bleamApolloClient = getApolloClientBuilder(subdomainBleam).build()
                        val bleamSynchronizator = BleamsSynchronizator(bleamApolloClient, OpenBleamOfflineServices.offlineDatabase, workspace)
                        val formApolloClient = getApolloClientBuilder(subdomainForm).build()
                        val formTemplateSynchronizator = FormTemplatesSynchronizator(formApolloClient, OpenBleamOfflineServices.offlineDatabase, workspace)
                        val thingSync = Synchronizator.sync(thingSynchronizator).doOnNext { indexedBag ->
                            emitter.onNext(OfflineSyncProgressedEvent.make(indexedBag.index, indexedBag.total, OpenBleamServices.sAppContext.resources.getString(R.string.synchronizing_things),
                                    workspace.name, indexedBag.index, indexedBag.total))
                        }

                        val bleamSync = Synchronizator.sync(bleamSynchronizator).doOnNext { indexedBag ->
                            emitter.onNext(OfflineSyncProgressedEvent.make(indexedBag.index, indexedBag.total, OpenBleamServices.sAppContext.resources.getString(R.string.synchronizing_bleams),
                                    workspace.name, indexedBag.index, indexedBag.total))
                        }

                        val formTemplateSync = Synchronizator.sync(formTemplateSynchronizator).doOnNext { indexedBag ->
                            emitter.onNext(OfflineSyncProgressedEvent.make(indexedBag.index, indexedBag.total, OpenBleamServices.sAppContext.resources.getString(R.string.synchronizing_form_templates),
                                    workspace.name, indexedBag.index, indexedBag.total))
                        }

                        // concatArrayEager subscribes to all three sources at once but replays
                        // their items in order: things, then bleams, then form templates.
                        Observable.concatArrayEager(thingSync, bleamSync, formTemplateSync).doOnError { e ->
                            emitter.onError(e.technicalToFunctionalError())
                        }
                    }

                    // concat does not subscribe to the workspace sync until the user sync has
                    // completed.
                    Observable.concat(userSync,
                            modelSync.doOnError { e ->
                                onError = true
                                emitter.onError(e.technicalToFunctionalError())
                            }.doOnComplete {
                                LOG.i("Complete workspace sync")
                            })
                            .doOnError { e ->
                                onError = true
                                emitter.onError(e.technicalToFunctionalError())
                            }.doOnComplete {
                                // The state is written only after a run with no error. With
                                // persistState false, the download leaves the stored state
                                // unchanged.
                                if (!onError) {
                                    if (persistState) {
                                        OpenBleamOfflineServices.offlineDatabase.offlineStateDao().insert(com.jalrilio.openbleam.services.offline.data.model.OfflineState.offlineNow)
                                    }

                                    emitter.onComplete()
                                }
                            }
                            .subscribe()
                }
            }.doFinally {
                // Runs on completion, error or disposal of the returned observable. It clears the
                // syncing state and frees the permit for the next start or stop.
                syncing.set(null)
                lock.release()
            }
        } else {
            Observable.error(IllegalStateException("Sync is already in progress"))
        }
    }

    @SuppressLint("CheckResult")
    override fun stop(): Observable<OfflineSyncProgressedEvent> {
        // Uses the same permit as start, so pushing events and downloading never overlap.
        return if (lock.tryAcquire()) {
            run {
                // Marks the app as syncing for state() while the queued events are pushed.
                syncing.set(OfflineStateSyncing())
                Observable.create<OfflineSyncProgressedEvent> { emitter ->
                    syncAllEvents().doOnNext { thingEventData -> LOG.i("[Offline Sync] - synchronization for form data: %s", thingEventData) }
                            .doOnComplete { LOG.i("[Offline Sync] - done") }.doOnError { e -> LOG.e(e, "[Offline Sync] - error") }
                            .subscribe({ t ->

                                emitter.onNext(OfflineSyncProgressedEvent.make(t.index, t.total, OpenBleamServices.sAppContext.resources.getString(R.string.synchronizing_events),
                                        t.index, t.total))
                            }, { error -> emitter.onError(error as? SyncConflictException ?: error.technicalToFunctionalError()) },
                                    {
                                        // The online state is stored only after every queued event
                                        // has been handled. After an error the stored state stays
                                        // as it was.
                                        OpenBleamOfflineServices.offlineDatabase.offlineStateDao().insert(com.jalrilio.openbleam.services.offline.data.model.OfflineState.onlineNow)
                                        emitter.onComplete()
                                    })
                }
            }.doFinally {
                syncing.set(null)
                lock.release()
            }
        } else {
            Observable.error(IllegalStateException("Sync is already in progress"))
        }
    }


    /**
     * Each value is matched by name to an editable component of the template. If no component
     * matches, first throws NoSuchElementException.
     */
    private fun prepareFormDataEvent(event: FormDataSubmittedEvent): FormDataSubmittedEvent {
        val cData = ArrayList<ComponentDataData>()
        for (cd in event.`object`.data) {
            var data: ComponentDataData = cd
            val component = event.context.formTemplate.components.first{ it is EditableComponentData<*> && it.name == cd.name } as EditableComponentData<*>

            when (component) {
                is SignatureComponentData -> {
                    // The value is a "cid:" reference to a local asset. Stripping the prefix gives
                    // the file id that uploadAsset looks up.
                    val uid = cd.stringValue?.removePrefix("cid:")

                    // blockingLast waits for the upload and returns the last emitted resource
                    // name. A null value skips the upload and sends a null id.
                    val id = uid?.let { uploadAsset(it, event).blockingLast() }
                    // Only the uploaded name is kept, in the second slot. The other value slots
                    // are sent as null.
                    data = ComponentDataData(cd.name, id,
                            null,
                            null,
                            null, null)
                }
                is ImagePickerComponentData -> {
                    // Each reference is uploaded in turn. For example, ["cid:a", "cid:b"] becomes
                    // the resource names of uploads a and b, in that order.
                    val ids = cd.stringArrayValue?.map{
                        val uid = it.removePrefix("cid:")
                        uploadAsset(uid, event).blockingLast()
                    }

                    // The list of names goes in the last slot, and the other slots are null.
                    data = ComponentDataData(cd.name,
                            null,
                            null,
                            null,
                            null, ids
                    )
                }
                else -> {}
            }
            // Values of any other component type are kept unchanged.
            cData.add(data)
        }


        // Copies every object field except the component data, which is replaced by the list built
        // above.
        val data = FormDataData(event.`object`.id, event.`object`.formTemplateId, cData, event.`object`.createdBy, event.`object`.creationDate, event.`object`.lastUpdatedBy, event.`object`.lastUpdateDate)

        // The event id, time, subject and context are copied, so the pushed event still refers to
        // the same queued event.
        return FormDataSubmittedEvent(event.id, event.`when`, event.subject, data, event.context)
    }


    /******************
     * Custom type adapters
     */

    override fun addCustomTypeAdapters() {
        // The NXRN adapter is registered for both the thing and the form schema types; the JSON
        // adapter is registered only for the form schema.
        mApolloClientBuilder.addCustomTypeAdapter(CustomType.NXRN, ApolloCustomTypeAdapters.NXRN())
        mApolloClientBuilder.addCustomTypeAdapter(FormCustomType.NXRN, ApolloCustomTypeAdapters.NXRN())
        mApolloClientBuilder.addCustomTypeAdapter(FormCustomType.JSON, ApolloCustomTypeAdapters.JSON())
    }

    override fun getByRelation(relationId: URI): Single<MutableList<DomainEvent>> {
        // Events for one relation come back oldest first.
        return toSingleDomainEventList(OpenBleamOfflineServices.offlineDatabase.offlineEventDao().findByRelationDateAsc(relationId))
    }

    override fun removeEvents(id: URI): Completable {
        LOG.i()
        // Loads the stored event, converts it and hands it to the event service's undoEvent. The
        // completable finishes when that undo finishes.
        return OpenBleamOfflineServices.offlineDatabase.offlineEventDao().getOne(id).map({ it.toEvent() }).flatMapCompletable { offlineEvent -> OpenBleamOfflineServices.eventService.undoEvent(offlineEvent) }
    }

    override fun syncEvent(id: URI): Observable<IndexedBag<JsonElement>> {
        LOG.i()
        // Wraps the single stored event in a one-element list so the batch logic in syncEvents can
        // be reused. An error from the lookup is forwarded.
        val offlineEvents: Single<List<OfflineEvent>> = Single.create { emitter ->
            val singleEvent = OpenBleamOfflineServices.offlineDatabase.offlineEventDao().getOne(id)
            singleEvent.doOnSuccess { event -> emitter.onSuccess(listOf(event)) }.subscribe({}, { e -> emitter.onError(e) })
        }
        return syncEvents(offlineEvents)
    }

    private fun toSingleDomainEventList(events: Single<List<OfflineEvent>>): Single<MutableList<DomainEvent>> {
        // Flattens the list, converts each row and collects the results in the same order.
        return events.flattenAsObservable { offlineEvents -> offlineEvents }
                .map({ it.toEvent() })
                .toList()
    }

    private fun getUserWorkspaces(): Observable<Workspace> {
        // The workspaces are the keys of the current user's role map, sorted by name. With no
        // signed-in user the result is empty, and the model sync completes at once.
        val keys: Set<Workspace>? = OpenBleamAuth.getInstance().currentUser?.workspaceRoles?.keys
        val workspaces = keys?.sortedBy { it.name }

        return workspaces?.let { Observable.fromIterable(it) } ?: Observable.empty<Workspace>()
    }


    private fun syncAllEvents(): Observable<IndexedBag<JsonElement>> {
        // Oldest first, so events reach the server in the order they were recorded.
        return syncEvents(OpenBleamOfflineServices.offlineDatabase.offlineEventDao().findAllByDateAsc())
    }

    private fun syncEvents(offlineEvents: Single<List<OfflineEvent>>): Observable<IndexedBag<JsonElement>> {
        var currentIndex = 0L
        // The list is loaded, blocking, when this method is called, so the total is fixed before
        // anyone subscribes.
        val events = offlineEvents.blockingGet()
        val total = events.size.toLong()
        return Observable.create { emitter ->

            events.forEach { event ->
                try {
                    // The stored data is JSON, and its "@type" field selects which mutation pushes
                    // it.
                    val json = Json.gson.fromJson(event.data, JsonObject::class.java).asJsonObject
                    val type = json["@type"].asString

                    // Unknown types give null. They are not pushed, deleted or counted. For
                    // example, with 3 events where one is unknown, only 1/3 and 2/3 are emitted
                    // before completion.
                    val observable: Observable<JsonElement>? = when (type) {
                        "FormDataSubmittedEvent" -> sendFormDataEvent(json)
                        "ThingPairedEvent", "ThingUnpairedEvent" -> sendThingEventEvent(json)
                        else -> null
                    }

                    observable?.let { observable ->
                        val singled = observable.blockingSingle()
                        val id = singled?.asJsonObject?.get("id")?.asString
                        if (id != null) {
                            OpenBleamOfflineServices.offlineDatabase.offlineEventDao().deleteById(URI(id)).blockingAwait()
                        }

                        // The counter goes up only after a push that returned, so index N means N
                        // events were handled.
                        currentIndex++
                        emitter.onNext(IndexedBag(currentIndex, total, singled))
                    }
                } catch (e: Exception) {
                    // A SyncConflictException found as the cause is reported as is; otherwise the
                    // exception itself is reported. The loop stops at the first failure, and the
                    // later events stay queued.
                    emitter.onError(e.cause as? SyncConflictException ?: e)
                    return@create
                }
            }
            // Reached only when no event failed.
            emitter.onComplete()
        }
    }

    private fun uploadAsset(fileId : String, event: FormDataSubmittedEvent): Observable<String> {
        return Observable.create { subscriber ->

            val path = String.format(formAssetPath, event.context.templateWorkspace.id, event.context.formTemplate.id, event.`object`.id, fileId)
            // The asset row gives the local file path. The file is uploaded to the form data asset
            // bucket under the path built above.
            val single = OpenBleamOfflineServices.offlineDatabase.offlineFormDataAssetDao().getOne(fileId)
            single.flatMapObservable { offlineFormDataAsset -> OpenBleamStore.getInstance().upload(OpenBleamStore.BucketIds.formDataAsset, File(offlineFormDataAsset.path), path) }
                    .filter { o -> o is StoreResourceMutation.StoreResource }
                    .doOnNext { o -> subscriber.onNext((o as StoreResourceMutation.StoreResource).resource!!.name) }
                    .doOnError(subscriber::onError)
                    .doOnComplete(subscriber::onComplete)
                    .subscribe()
        }
    }

    private fun sendThingEventEvent(jsonElement: JsonElement): Observable<JsonElement> {
        return Observable.create { subscriber ->
            val apolloClient = getApolloClientBuilder(subdomainThing).build()
            // Pushes the thing event JSON as it was stored, with no asset preparation.
            Rx2Apollo.from(apolloClient.mutate(PushThingEventMutation(jsonElement)))
                    .subscribe(object : OpenBleamResponseObserver<PushThingEventMutation.Data, JsonElement>(
                            subscriber, OpenBleamServicesException::class.java) {
                        override fun onResponseSuccess(data: PushThingEventMutation.Data) {
                            // A success without an event in the response still counts. The
                            // original JSON is returned, so its id is used to delete the local
                            // event.
                            if (data.pushThingEvent?.event != null) {
                                subscriber.onNext(data.pushThingEvent!!.event!!)
                                subscriber.onComplete()
                            } else {
                                subscriber.onNext(jsonElement)
                                subscriber.onComplete()
                            }
                        }

                        // Every error here is wrapped as a conflict for this event.
                        override fun onError(e: Throwable) {
                            subscriber.onError(buildSyncConflictException(jsonElement, e))
                        }
                    })
        }
    }

    private fun buildSyncConflictException(jsonElement: JsonElement?, e: Throwable): SyncConflictException {
        // The event id is taken from the JSON "id" field, and the same id is used to look up the
        // stored event.
        val id = URI.create(jsonElement?.asJsonObject?.get("id")?.asString)
        val conflictException: SyncConflictException = SyncConflictException(id, e)

        // add the related relation id of the stored event to the exception
        OpenBleamOfflineServices.offlineDatabase
                .offlineEventDao()
                .getOne(id).blockingGet()
                ?.let { conflictException.relationId = it.relationId }
        // relationId is set only if the stored event is found by that id.
        return conflictException
    }


    override fun extractFormData(): Single<List<OfflineFormData>> {
        // Returns the form data rows that the DAO selects as still to be synced.
        return OpenBleamOfflineServices.offlineDatabase.offlineFormDataDao().findAllToSync()
    }

    override fun deleteFormDataToSync(): Completable {
        // Deletes the form data rows that the DAO selects as still to be synced.
        return OpenBleamOfflineServices.offlineDatabase.offlineFormDataDao().deleteAllToSync()

    }

    override fun deleteEventByType(type: String): Completable {
        // Removes every queued event with the given type tag, such as the "FormDataSubmittedEvent"
        // tag counted by formCount.
        return offlineDatabase.offlineEventDao().deleteByType(type)
    }
}
