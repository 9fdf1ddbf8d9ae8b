/*
 * Room entity in table t_bleam linking a row to a workspace, with an optional ubcode.
 */
package com.jalrilio.openbleam.services.offline.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.net.URI

@Entity(tableName = "t_bleam")
data class OfflineBleam(
    @PrimaryKey(autoGenerate = false) val id: URI,
    @ColumnInfo(name = "workspace_id") val workspaceId: URI,
    val ubcode: String?
)
