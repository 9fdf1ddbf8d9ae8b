/*
 * Declares the Room database that holds the app's offline copies of bleams, events, form data and
 * its assets, form templates, state, things and users, and hands out one DAO per table. The schema
 * is at version 6, and the companion holds the file name and the step migrations from version 2
 * upward. Each migration changes only its own step, so Room chains them in order to bring an older
 * file up to version 6. After a migration Room checks the tables against these entities, so the
 * SQL must produce exactly the columns the entity classes declare.
 */
package com.jalrilio.openbleam.services.offline.data

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.jalrilio.openbleam.services.common.data.Converters
import com.jalrilio.openbleam.services.offline.data.dao.OfflineBleamDao
import com.jalrilio.openbleam.services.offline.data.dao.OfflineEventDao
import com.jalrilio.openbleam.services.offline.data.dao.OfflineFormDataAssetDao
import com.jalrilio.openbleam.services.offline.data.dao.OfflineFormDataDao
import com.jalrilio.openbleam.services.offline.data.dao.OfflineFormTemplateDao
import com.jalrilio.openbleam.services.offline.data.dao.OfflineStateDao
import com.jalrilio.openbleam.services.offline.data.dao.OfflineThingDao
import com.jalrilio.openbleam.services.offline.data.dao.OfflineUserDao
import com.jalrilio.openbleam.services.offline.data.model.OfflineBleam
import com.jalrilio.openbleam.services.offline.data.model.OfflineEvent
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormData
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormDataAsset
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormTemplate
import com.jalrilio.openbleam.services.offline.data.model.OfflineState
import com.jalrilio.openbleam.services.offline.data.model.OfflineThing
import com.jalrilio.openbleam.services.offline.data.model.OfflineUser

/**
 * Every entity listed here becomes a table; adding, removing or changing one needs the version
 * raised and a matching Migration, or Room fails when it opens an older file.
 */
@Database(
    entities = [
        OfflineBleam::class,
        OfflineEvent::class,
        OfflineFormData::class,
        OfflineFormDataAsset::class,
        OfflineFormTemplate::class,
        OfflineState::class,
        OfflineThing::class,
        OfflineUser::class,
    ], version = 6,
)
/**
 * Converters maps types that SQLite cannot store, such as the URI and Date parameters the DAOs
 * use, to and from column values.
 */
@TypeConverters(value = [Converters::class,])
abstract class OfflineDatabase : RoomDatabase() {

    companion object {

        /**
         * The on-disk file name; changing it makes Room open a new, empty database.
         */
        const val DB_NAME = "UBOfflineDB.sqlite"

        /**
         * These migrations take effect only when passed to the Room builder's addMigrations. This
         * one adds a nullable relation_id column, so existing events get NULL there.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE t_event ADD COLUMN `relation_id` TEXT")
            }
        }

        /**
         * Changes no columns: moving from 3 to 4 simply deletes every stored event.
         */
        val MIGRATION_3_4 = object : Migration(3, 4) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("DELETE FROM t_event")
            }
        }

        /**
         * NOT NULL needs a default for rows already in the table, so every existing template gets
         * revision 1.
         */
        val MIGRATION_4_5 = object : Migration(4, 5) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE t_form_template ADD COLUMN `revision` INTEGER DEFAULT 1 NOT NULL")
            }
        }

        /**
         * Adds a nullable labels column, so existing templates get NULL.
         */
        val MIGRATION_5_6 = object : Migration(5, 6) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE t_form_template ADD COLUMN `labels` TEXT")
            }
        }
    }

    /**
     * Room generates these accessors; each returns the DAO for one table.
     */
    abstract fun offlineBleamDao(): OfflineBleamDao
    abstract fun offlineEventDao(): OfflineEventDao
    abstract fun offlineFormDataAssetDao(): OfflineFormDataAssetDao
    abstract fun offlineFormDataDao(): OfflineFormDataDao
    abstract fun offlineFormTemplateDao(): OfflineFormTemplateDao
    abstract fun offlineStateDao(): OfflineStateDao
    abstract fun offlineThingDao(): OfflineThingDao
    abstract fun offlineUserDao(): OfflineUserDao
}
