package com.jalrilio.openbleam.services.offline.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.jalrilio.openbleam.graphql.mobile.openbleam_offline.user.fragment.UserToSyncFragment
import com.jalrilio.openbleam.services.offline.util.Json
import java.net.URI

@Entity(tableName = "user")
data class OfflineUser(
    @PrimaryKey(autoGenerate = false) val id: URI,
    val data: String
) {

    /**
     * The stored JSON is parsed again on every call; nothing is cached.
     */
    @Ignore
    fun toUserToSyncFragment() : UserToSyncFragment = Json.fromJson(data)

}
