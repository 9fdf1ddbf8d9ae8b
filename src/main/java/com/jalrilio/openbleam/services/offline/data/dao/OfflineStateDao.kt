/*
 * Keeps the app's offline state as a single row in t_state, read and written synchronously on the
 * calling thread.
 */
package com.jalrilio.openbleam.services.offline.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalrilio.openbleam.services.offline.data.model.OfflineState

@Dao
abstract class OfflineStateDao {

    /**
     * REPLACE makes saving a state with an existing id overwrite that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(offlineState: OfflineState)

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM t_state WHERE id = :id")
    abstract fun getOne(id: Int): OfflineState?

    // The current state is always stored under id 1
    val current: OfflineState?
        get() = getOne(1)
}
