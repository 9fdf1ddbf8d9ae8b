/*
 * Stores users in t_user, fetches one by id and clears the table; ingest writes a stream of users
 * one at a time on the calling thread.
 */
package com.jalrilio.openbleam.services.offline.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalrilio.openbleam.services.offline.data.model.OfflineUser
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.net.URI

@Dao
abstract class OfflineUserDao {

    /**
     * REPLACE overwrites a user with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(user: OfflineUser): Completable

    // Inserts every emitted user, blocking until each insert completes
    open fun ingest(users: Observable<OfflineUser>) {
        // Blocks the caller until each insert completes; an error ends the loop.
        users.blockingForEach {
            insert(it).blockingAwait()
        }
    }

    /**
     * Single signals an error when no user has this id.
     */
    @Query("SELECT * FROM t_user WHERE id = :id LIMIT 1")
    abstract fun getOne(id: URI): Single<OfflineUser>

    /**
     * Emits the number of users deleted.
     */
    @Query("DELETE FROM t_user")
    abstract fun deleteAll(): Single<Int>
}
