/*
 * Stores and reads bleams in t_bleam, found by id or by ubcode, and removes them all or by
 * workspace. Writes and queries return RxJava types that run when subscribed, while ingest drives
 * inserts one by one on the calling thread.
 */
package com.jalrilio.openbleam.services.offline.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalrilio.openbleam.services.offline.data.model.OfflineBleam
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.net.URI

@Dao
abstract class OfflineBleamDao {

    /**
     * REPLACE overwrites a row that has the same primary key instead of failing, so re-inserting a
     * bleam updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(bleam: OfflineBleam): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(bleams: List<OfflineBleam>): Completable

    // Inserts every emitted bleam, blocking until each insert completes
    open fun ingest(bleams: Observable<OfflineBleam>) {
        // blockingForEach runs on the caller's thread; if an insert fails, the error stops the
        // loop, and bleams inserted before it stay stored.
        bleams.blockingForEach {
            insert(it).blockingAwait()
        }
    }

    /**
     * Room's Single signals an error when no row matches, so callers must handle a missing bleam
     * as a failure.
     */
    @Query("SELECT * FROM t_bleam WHERE id = :id LIMIT 1")
    abstract fun getOne(id: URI): Single<OfflineBleam>

    @Query("SELECT * FROM t_bleam WHERE ubcode = :ubcode LIMIT 1")
    abstract fun getOne(ubcode: String): Single<OfflineBleam>

    /**
     * Emits the number of rows deleted.
     */
    @Query("DELETE FROM t_bleam")
    abstract fun deleteAll(): Single<Int>

    @Query("DELETE FROM t_bleam WHERE workspace_id = :workspaceId")
    abstract fun deleteAllByWorkspace(workspaceId: URI): Single<Int>
}
