/*
 * Stores things in t_thing, looks them up by id or ubcode, lists a workspace's things that have no
 * ubcode, and removes them all or by workspace. ingest drives inserts one by one on the calling
 * thread; the other calls return RxJava types.
 */
package com.jalrilio.openbleam.services.offline.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalrilio.openbleam.services.offline.data.model.OfflineThing
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.net.URI

@Dao
abstract class OfflineThingDao {

    /**
     * REPLACE overwrites a thing with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(thing: OfflineThing): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(things: List<OfflineThing>): Completable

    // Inserts every emitted thing, blocking until each insert completes
    open fun ingest(things: Observable<OfflineThing>) {
        // Blocks the caller per insert; a failure stops the loop and keeps the earlier inserts.
        things.blockingForEach {
            insert(it).blockingAwait()
        }
    }

    /**
     * The id lookup completes empty when absent, while the ubcode lookup below signals an error.
     */
    @Query("SELECT * FROM t_thing WHERE id = :id LIMIT 1")
    abstract fun getOne(id: URI): Maybe<OfflineThing>

    @Query("SELECT * FROM t_thing WHERE ubcode = :ubcode LIMIT 1")
    abstract fun getOne(ubcode: String): Single<OfflineThing>

    @Query("DELETE FROM t_thing")
    abstract fun deleteAll(): Single<Int>

    /**
     * t_thing's column is workspaceId, so queries here must use that name.
     */
    @Query("DELETE FROM t_thing WHERE workspaceId = :workspaceId")
    abstract fun deleteAllByWorkspace(workspaceId: URI): Single<Int>

    /**
     * Matches only things in the workspace whose ubcode is NULL.
     */
    @Query("SELECT * FROM t_thing WHERE workspaceId = :workspaceId AND ubcode IS NULL")
    abstract fun findByWorkspaceAndUnpaired(workspaceId: URI): Single<List<OfflineThing>>
}
