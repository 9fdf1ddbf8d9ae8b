/*
 * Rebuilds the offline copy of one workspace's form templates from a single GraphQL query.
 * beforeStart deletes the workspace's stored templates, so it has to finish before save ingests
 * the fresh ones. sync wraps each fetched template in an IndexedBag carrying its 1-based position
 * and the list size. The counters live in each sync call's closure, and defer repeats the query on
 * every subscription.
 */
package com.jalrilio.openbleam.services.offline.service.sync

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.rx2.Rx2Apollo
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.GetFormTemplatesToSyncQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.form.fragment.FormTemplateToSyncFragment
import com.jalrilio.openbleam.services.common.data.model.Workspace
import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.model.toOfflineFormTemplate
import com.jalrilio.openbleam.services.offline.util.IndexedBag
import io.reactivex.Completable
import io.reactivex.Observable
import kotlin.math.max

class FormTemplatesSynchronizator(
        val client: ApolloClient,
        val database: OfflineDatabase,
        val workspace: Workspace
) : Synchronizable<FormTemplateToSyncFragment> {

    override fun beforeStart(): Completable {
        return database.offlineFormTemplateDao()
                .deleteAllByWorkspace(workspace.id)
                .ignoreElement()
    }

    override fun save(objects: Observable<FormTemplateToSyncFragment>) {
        database.offlineFormTemplateDao().ingest(objects.map { it.toOfflineFormTemplate() })
    }

    override fun sync(): Observable<IndexedBag<FormTemplateToSyncFragment>> {
        var skip = 0
        var total = 0L
        var index = 1L

        return Observable
                .defer {
                    Rx2Apollo.from(client.query(GetFormTemplatesToSyncQuery(Input.fromNullable(workspace.id))))
                }
                .doOnNext {
                    // An error in the GraphQL response fails the stream, and a response without
                    // data fails it too.
                    if (it.hasErrors()) throw IllegalStateException("graphQL error")
                }
                .map { it.data?.formTemplates ?: throw IllegalStateException("result is empty") }
                .doOnNext { total = it.size.toLong() }
                .doOnNext { skip++ }
                .flatMapIterable { it }
                .map { it.fragments.formTemplateToSyncFragment }
                .map { IndexedBag(index, max(total, index), it) }
                .doOnNext { index++ }
    }
}
