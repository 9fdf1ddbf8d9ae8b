/*
 * Room row linking an asset id to its path, with mutable synced flag.
 */
package com.jalrilio.openbleam.services.offline.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "t_form_data_asset")
data class OfflineFormDataAsset(
    @PrimaryKey(autoGenerate = false) val id: String, var synced: Boolean, val path: String
)
