/*
 * Downloads thing records for one workspace from a GraphQL endpoint, page by page, and stores them
 * in the offline database. beforeStart removes the workspace's stored things. sync emits each
 * fetched item wrapped in an IndexedBag with a running index and an estimated total. save converts
 * the items with toOfflineThing and ingests them. The paging counters live inside each sync call
 * and are shared by the stream's operators across its repetitions.
 */
package com.jalrilio.openbleam.services.offline.service.sync

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.rx2.Rx2Apollo
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.GetThingsToSyncQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.fragment.ThingToSyncFragment
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.Pagination
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.ThingFilter
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.thing.type.ThingQuery
import com.jalrilio.openbleam.services.auth.OpenBleamAuth
import com.jalrilio.openbleam.services.common.OpenBleamServices
import com.jalrilio.openbleam.services.common.data.model.Workspace
import com.jalrilio.openbleam.services.common.utils.Constants
import com.jalrilio.openbleam.services.configuration.OfflineFeatureConfiguration
import com.jalrilio.openbleam.services.configuration.OpenBleamRemoteConfiguration
import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.model.toOfflineThing
import com.jalrilio.openbleam.services.offline.util.IndexedBag
import io.reactivex.Completable
import io.reactivex.Observable
import kotlin.math.max

class ThingsSynchronizator(private val client: ApolloClient,
                           val database: OfflineDatabase,
                           val workspace: Workspace)
    : Synchronizable<ThingToSyncFragment> {
    private val remoteConfiguration = OpenBleamRemoteConfiguration()
    /**
     * Every sync query includes this condition, so only things of this workspace are fetched.
     */
    private val workspaceFilter =
        ThingFilter(workspace=Input.fromNullable(workspace.id))

    /**
     * Deletes every stored thing of this workspace and discards the DAO's result value, so only
     * completion or error is reported.
     */
    override fun beforeStart(): Completable = database.offlineThingDao()
        .deleteAllByWorkspace(workspace.id)
        .ignoreElement()

    override fun save(objects: Observable<ThingToSyncFragment>) = database.offlineThingDao()
        .ingest(objects.map { it.toOfflineThing() })

    override fun sync(): Observable<IndexedBag<ThingToSyncFragment>> {
        var page = 0
        // One-based index of the next emitted item.
        var total = 1L
        // The server is asked for the total only on page 0, so this keeps the last known total
        // when later pages return null.
        var maxTotal = 0L
        var hasNext = true
        // Joins the workspace condition and the optional label condition with AND; listOfNotNull
        // drops the label condition when it is null.
        val filter = ThingFilter(
            aND=Input.fromNullable(listOfNotNull(workspaceFilter, filterFromRemoteConfiguration())))
        // The query is rebuilt on every repetition so that it fetches the next page
        return Observable.defer {
            // A GraphQL error or a missing result throws and ends the whole stream. hasNext is
            // read by repeatUntil after each page, and the deferred block then builds the query
            // for the next page. For example, if page 0 reports a total of 3, items are emitted as
            // (1,3), (2,3), (3,3). If more items arrive than were reported, max makes the second
            // value follow the index.
            Rx2Apollo.from(client.query(GetThingsToSyncQuery(
                query=Input.fromNullable(ThingQuery(
                    page=Input.fromNullable(Pagination(Input.fromNullable(page), Input.fromNullable(Constants.ITEMS_PAGINATION_COUNT))),
                    filter=Input.fromNullable(filter))),
                withTotal=Input.fromNullable(page == 0)
            )))
        }
            .doOnNext { if (it.hasErrors()) throw IllegalStateException("graphQL error") }
            .map { it.data?.things ?: throw IllegalStateException("result is empty") }
            .doOnNext { hasNext = it.page.hasNext }
            .doOnNext { maxTotal = it.page.total?.toLong() ?: maxTotal }
            .doOnNext { page += 1 }
            .flatMapIterable { it.items }
            .map { it.fragments.thingToSyncFragment }
            .map { IndexedBag(total, max(maxTotal, total), it) }
            .doOnNext { total += 1 }
            .repeatUntil { !hasNext }
    }

    /**
     * Returns a filter on the current user's labels only when a user is signed in, the offline
     * configuration exists, and the current tenant's entry sets user_label to true. Otherwise it
     * returns null, and no label condition is added.
     */
    private fun filterFromRemoteConfiguration(): ThingFilter? {
        val user = OpenBleamAuth.getInstance().currentUser
        val tenant = OpenBleamServices.getTenant()
        val values = OfflineFeatureConfiguration.value(remoteConfiguration)
        if (user == null || values == null) return null
        return values
            .find { it.tenant == tenant }
            ?.synchronization
            ?.filter
            ?.takeIf { it.user_label == true }
            ?.let {
                ThingFilter(labels_in=Input.fromNullable(user.labels))
            }
    }
}
