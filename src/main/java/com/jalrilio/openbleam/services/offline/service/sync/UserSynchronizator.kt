/*
 * Fetches one user by URI through an Apollo GraphQL query and keeps it in the offline database's
 * user table. beforeStart empties that table, sync emits the fetched user wrapped in an
 * IndexedBag, and save maps each fragment to an offline user before handing the stream to the
 * DAO's ingest.
 */
package com.jalrilio.openbleam.services.offline.service.sync

import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.rx2.Rx2Apollo
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.GetUserToSyncQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment.UserToSyncFragment
import com.jalrilio.openbleam.services.offline.data.OfflineDatabase
import com.jalrilio.openbleam.services.offline.data.model.toOfflineUser
import com.jalrilio.openbleam.services.offline.util.IndexedBag
import io.reactivex.Completable
import io.reactivex.Observable
import java.net.URI

class UserSynchronizator(
        val client: ApolloClient,
        val database: OfflineDatabase,
        val userId: URI
) : Synchronizable<UserToSyncFragment> {

    /**
     * The deleteAll result value is dropped, so only completion or error reaches the caller.
     */
    override fun beforeStart(): Completable
            = database.offlineUserDao()
            .deleteAll()
            .ignoreElement()

    override fun save(objects: Observable<UserToSyncFragment>)
            = database.offlineUserDao()
            .ingest(objects.map { it.toOfflineUser() })

    override fun sync(): Observable<IndexedBag<UserToSyncFragment>> {
        // These counters belong to this sync call and are shared by every subscription to the
        // returned stream.
        var current = 1L // Start at 1
        var total = 0L
        // Defer builds the query only on subscription. A response with errors or no user fails the
        // stream. For the single user, total becomes 1, giving IndexedBag(1, 1, user).
        return Observable.defer { Rx2Apollo.from(client.query(GetUserToSyncQuery(userId))) }
                .doOnNext { if (it.hasErrors()) throw IllegalStateException("graphQL error") }
                .map { it.data?.user ?: throw IllegalStateException("result is empty") }
                .doOnNext { total = 1 }
                .map { it.fragments.userToSyncFragment }
                .map { IndexedBag(current, Math.max(total, current), it) }
                .doOnNext { ++current }
    }
}
