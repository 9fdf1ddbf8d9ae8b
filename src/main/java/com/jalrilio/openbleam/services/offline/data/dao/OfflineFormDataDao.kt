/*
 * Stores filled-in form data in t_form_data and reads it by workspace, by thing, by creation date
 * or by sync state. New rows start unsynced until setFormDataSynced sets synced to 1 by id;
 * findAllToSync and deleteAllToSync act only on rows with synced = 0. Every call except count
 * returns an RxJava type that runs on subscription.
 */
package com.jalrilio.openbleam.services.offline.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormData
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.net.URI
import java.util.Date

@Dao
abstract class OfflineFormDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(formData: OfflineFormData): Completable

    @Update
    abstract fun update(formData: OfflineFormData): Completable

    /**
     * Oldest first by creation_date.
     */
    @Query("SELECT * FROM t_form_data WHERE workspace_id = :workspaceId ORDER BY creation_date ASC")
    abstract fun findByWorkspace(workspaceId: URI): Single<List<OfflineFormData>>

    /**
     * BETWEEN includes both ends, and greater is the lower bound. Example: greater = 1 March and
     * less = 31 March returns rows created on either day and every date in between.
     */
    @Query("SELECT * FROM t_form_data WHERE creation_date BETWEEN :greater AND :less")
    abstract fun findByDateBetween(
        greater: Date,
        less: Date,
    ): Single<List<OfflineFormData>>

    /**
     * Both single-bound queries are strict, so a row created exactly at the bound is not returned.
     */
    @Query("SELECT * FROM t_form_data WHERE creation_date > :greater")
    abstract fun findByDateGreaterThan(greater: Date): Single<List<OfflineFormData>>

    @Query("SELECT * FROM t_form_data WHERE creation_date < :less")
    abstract fun findByDateLessThan(less: Date): Single<List<OfflineFormData>>

    /**
     * Unlike the Single lookups, a Maybe completes empty when no row matches instead of signalling
     * an error.
     */
    @Query("SELECT * FROM t_form_data WHERE id = :id LIMIT 1")
    abstract fun getOne(id: URI): Maybe<OfflineFormData>

    /**
     * synced = 0 selects rows whose Boolean flag is false.
     */
    @Query("SELECT * FROM t_form_data WHERE synced = 0")
    abstract fun findAllToSync(): Single<List<OfflineFormData>>

    @Query("SELECT * FROM t_form_data WHERE thing_id = :thingId")
    abstract fun findByThing(thingId: URI): Single<List<OfflineFormData>>

    /**
     * A no-op when the id matches no row.
     */
    @Query("UPDATE t_form_data SET synced = 1 WHERE id = :id")
    abstract fun setFormDataSynced(id: URI): Completable

    @Query("SELECT * FROM t_form_data")
    abstract fun findAll(): Single<List<OfflineFormData>>

    @Query("SELECT COUNT(*) FROM t_form_data")
    abstract fun count(): Int

    @Query("DELETE FROM t_form_data")
    abstract fun deleteAll(): Single<Int>

    @Query("DELETE FROM t_form_data WHERE id = :id")
    abstract fun deleteById(id: URI): Completable

    /**
     * Removes only unsynced rows; synced ones stay.
     */
    @Query("DELETE FROM t_form_data WHERE synced = 0")
    abstract fun deleteAllToSync(): Completable

    @Query("DELETE FROM t_form_data WHERE workspace_id = :workspaceId")
    abstract fun deleteAllByWorkspace(workspaceId: URI): Single<Int>
}
