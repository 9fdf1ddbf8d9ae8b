/*
 * Represents the app's connection status as one Room row in t_state. The offlineNow and onlineNow
 * getters each build a new row with the fixed id 1 and the current time, differing only in the
 * offline flag.
 */
package com.jalrilio.openbleam.services.offline.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "t_state")
data class OfflineState(
    /**
     * Row ID.
     */
    @PrimaryKey(autoGenerate = false) val id: Int,

    /**
     * Date.
     */
    val date: Date,

    /**
     * Connection status: whether the user is online or offline.
     */
    val offline: Boolean = false
) {
    companion object {
        const val offlineCurrentId = 1

        val offlineNow: OfflineState get() {
            return OfflineState(id = offlineCurrentId, date = Date(), offline = true)
        }

        val onlineNow: OfflineState get() {
            return OfflineState(id = offlineCurrentId, date = Date())
        }
    }
}
