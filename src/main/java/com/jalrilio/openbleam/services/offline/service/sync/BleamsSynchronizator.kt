/*
 * Copies one workspace's bleams from the GraphQL API into the offline database. beforeStart
 * deletes that workspace's stored bleams. sync fetches the remote bleams page by page and emits
 * each one with a running index and total. save turns the fragments into OfflineBleam rows for the
 * DAO. Every query is limited to the workspace id, plus an optional label filter taken from remote
 * configuration.
 */
package com.jalrilio.openbleam.services.offline.service.sync

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.rx2.Rx2Apollo
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.GetBleamsToSyncQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.fragment.BleamToSyncFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type.BleamFilter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type.BleamsQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.bleam.type.Pagination
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.Workspace
import com.jalrilio.openbleam.services.common.utils.Constants
import com.jalrilio.openbleam.services.configuration.OfflineFeatureConfiguration
import com.jalrilio.openbleam.services.configuration.OpenBleamRemoteConfiguration
import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.model.OfflineBleam
import com.jalrilio.openbleam.services.offline.util.IndexedBag
import io.reactivex.Completable
import io.reactivex.Observable
import kotlin.math.max

class BleamsSynchronizator(
    val client: ApolloClient, val database: OfflineDatabase, val workspace: Workspace
) : Synchronizable<BleamToSyncFragment> {
    private val remoteConfiguration = OpenBleamRemoteConfiguration()
    /**
     * The AND filter built in sync always includes this workspace clause.
     */
    private val workspaceFilter = BleamFilter(workspace = Input.fromNullable(workspace.id))

    /**
     * ignoreElement drops the DAO's result so that callers only see completion or an error.
     */
    override fun beforeStart(): Completable = database.offlineBleamDao().deleteAllByWorkspace(workspace.id).ignoreElement()

    override fun save(objects: Observable<BleamToSyncFragment>) {
        database.offlineBleamDao().ingest(objects.map { OfflineBleam(it.id, it.workspace.nodeId, it.ubcode) })
    }

    override fun sync(): Observable<IndexedBag<BleamToSyncFragment>> {
        // These counters live in the closure and are not reset between repeats, so resubscribing
        // to the same returned Observable continues from the last page instead of page 0.
        var currentPage = 0
        var objectIndex = 1L
        var totalObjects = 0L
        var hasNextPage = true
        val filter = BleamFilter(aND = Input.fromNullable(listOfNotNull(workspaceFilter, filterFromRemoteConfiguration())))
        // Deferred so that each repetition queries the current page
        return Observable.defer {
            Rx2Apollo.from(client.query(GetBleamsToSyncQuery(
                query = Input.fromNullable(BleamsQuery(
                    page = Input.fromNullable(Pagination(start = Input.fromNullable(currentPage), count = Input.fromNullable(Constants.ITEMS_PAGINATION_COUNT))),
                    filter = Input.fromNullable(filter)
                )),
                withTotal = Input.fromNullable(currentPage == 0)
            )))
        }
            .doOnNext { if (it.hasErrors()) throw IllegalStateException("graphQL error") }
            .map { it.data?.bleams ?: throw IllegalStateException("result is empty") }
            .doOnNext { hasNextPage = it.page.hasNext }
            .doOnNext { it.page.total?.let { total -> totalObjects = total.toLong() } }
            .doOnNext { currentPage++ }
            .flatMapIterable { it.items }
            .map { it.fragments.bleamToSyncFragment }
            .map { IndexedBag(index = objectIndex, total = max(totalObjects, objectIndex), element = it) }
            .doOnNext { objectIndex++ }
            .repeatUntil { !hasNextPage }
    }

    /**
     * Returns null when nobody is signed in or user_label is not true; listOfNotNull then leaves
     * only the workspace filter.
     */
    private fun filterFromRemoteConfiguration(): BleamFilter? {
        val user = OpenBleamAuth.getInstance().currentUser ?: return null
        val workspaceId = OpenBleamServices.getTenant()
        val filterValue = OfflineFeatureConfiguration.value(remoteConfiguration)?.find { it.tenant == workspaceId }?.synchronization?.filter

        var filter: BleamFilter? = null
        if (filterValue?.user_label == true) filter = BleamFilter(labels_in = Input.fromNullable(user.labels))
        return filter
    }
}
