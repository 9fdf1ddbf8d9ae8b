/*
 * Tracks form data assets in t_form_data_asset with a synced flag, so callers can list and count
 * assets by whether they are synced.
 */
package com.jalrilio.openbleam.services.offline.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormDataAsset
import io.reactivex.Completable
import io.reactivex.Single

@Dao
abstract class OfflineFormDataAssetDao {

    /**
     * REPLACE overwrites an asset with the same primary key; the parameter names say "event" but
     * the values are assets.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(event: OfflineFormDataAsset): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(events: List<OfflineFormDataAsset>): Completable

    /**
     * Unlike the other DAOs, assets are keyed by a String id.
     */
    @Query("SELECT * FROM t_form_data_asset WHERE id = :id LIMIT 1")
    abstract fun getOne(id: String): Single<OfflineFormDataAsset>

    @Query("DELETE FROM t_form_data_asset")
    abstract fun deleteAll(): Single<Int>

    /**
     * Sorting by id gives a stable order across calls.
     */
    @Query("SELECT * FROM t_form_data_asset WHERE synced = :synced ORDER BY id ASC")
    abstract fun findBySynced(synced: Boolean): Single<List<OfflineFormDataAsset>>

    /**
     * Runs synchronously on the calling thread and returns a Long, not an Rx type.
     */
    @Query("SELECT COUNT(*) FROM t_form_data_asset WHERE synced = :synced")
    abstract fun getCountBySynced(synced: Boolean): Long
}
