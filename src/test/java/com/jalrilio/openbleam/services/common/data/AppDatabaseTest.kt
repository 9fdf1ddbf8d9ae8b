/*
 * Checks that AppDatabase opens at version 12, both when fresh and when migrated from versions 9,
 * 10 and 11. open builds it with the same three migrations the services use, and assertReadsBack
 * checks the version and reads back one scan and, when present, one draft. The fresh test inserts
 * through the DAOs. migrates(version) instead deletes the database, writes the old tables and rows
 * by hand with raw SQL, sets the user version, then lets Room chain the migrations up to 12.
 */
package com.jalrilio.openbleam.services.common.data

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import com.jalrilio.openbleam.AppTestBase
import com.jalrilio.openbleam.services.common.data.model.Bleam
import com.jalrilio.openbleam.services.common.data.model.Scan
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.data.model.User
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplateDraft
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.URI
import java.util.Date

class AppDatabaseTest : AppTestBase() {

    /**
     * The user-id segment "jalrilio" is what user.tenant is expected to read further down; the
     * User row is given no other field with that value.
     */
    private val userId = URI("nx:user:jalrilio#u1")
    private val thingId = URI("nx:thing:jalrilio#t1")
    private val templateId = URI("nx:form-template:jalrilio#f1")

    /** Opens the database as OpenBleamServices.initialize builds it (the migrations tested here). */
    private fun open(): AppDatabase = Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.DB_NAME)
        .addMigrations(AppDatabase.MIGRATION_9_10, AppDatabase.MIGRATION_10_11, AppDatabase.MIGRATION_11_12)
        .allowMainThreadQueries()
        .build()

    /** Checks the scan and the draft each test stored, read back through the DAOs at version 12. */
    private fun assertReadsBack(db: AppDatabase, draft: Boolean = true) {
        // Reading the version forces the open, so every migration has run before this check; a
        // start at 9 passes through 9 to 10, 10 to 11 and 11 to 12.
        assertEquals(12, db.openHelper.readableDatabase.version)
        // single() also fails if a migration dropped or duplicated the scan row.
        val scan = db.scanDao.getAllByUserOrderByUpdateDate(userId).blockingGet().single()
        assertEquals("UB1" to "Pump", scan.bleam.ubcode to scan.thing.name)
        // The DAO takes the three ids as strings, and the draft's values come back as a map keyed
        // by component name.
        if (draft) assertEquals("ok", db.formTemplateDao.getFormTemplateDraftByIds("$templateId", "$thingId", "$userId").blockingGet().values["note"])
    }

    @Test
    fun opensAtVersion12AndReadsBackAScanAUserAndADraft() {
        val db = open()
        // fullName is expected to read "Ada Lovelace", the third constructor argument followed by
        // the second.
        db.userDao.insert(User("ada@example.com", "Lovelace", "Ada").apply { id = userId; labels = listOf("a") })
        // Date(0) is the epoch; this scan's ubcode and thing name are what assertReadsBack
        // expects.
        db.scanDao.insert(Scan(Date(0), null, null, null, null, null, null, userId,
            URI("nx:tag-scanned-event:jalrilio#e1"), Bleam("UB1"), Thing(thingId, "Pump")))
        db.formTemplateDao.insertOrReplace(FormTemplateDraft(templateId, thingId, userId, mapOf("note" to "ok")))
        val user = db.userDao.user.blockingGet()
        assertEquals("Ada Lovelace" to "jalrilio", user.fullName to user.tenant)
        assertEquals(listOf("a"), user.labels)
        assertReadsBack(db)
        db.close()
    }

    /**
     * Each migrates test starts the chain at a different version, so each migration is run at
     * least once from a hand-built file.
     */
    @Test
    fun migratesAVersion9Database() = migrates(9)

    @Test
    fun migratesAVersion10Database() = migrates(10)

    @Test
    fun migratesAVersion11Database() = migrates(11)

    /** Builds the tables of that version with the SQL its migrations give, then opens it with Room. */
    private fun migrates(version: Int) {
        // In place of the database the app's start has just made, the one an older version left.
        context.deleteDatabase(AppDatabase.DB_NAME)
        // The databases folder may not exist after the delete, and opening the file fails without
        // it, hence mkdirs.
        val file = context.getDatabasePath(AppDatabase.DB_NAME).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            // This t_user layout is shared by all three versions; the three later columns are
            // added by ALTER as separate statements.
            execSQL("CREATE TABLE IF NOT EXISTS `t_user` (`email` TEXT, `first_name` TEXT, `last_name` TEXT, `avatar` TEXT, `organization_name` TEXT, `organization_logo` TEXT, `language` TEXT, `country` TEXT, `phone` TEXT, `externalId` TEXT, `disabled` INTEGER NOT NULL, `verified` INTEGER NOT NULL, `additionalProperties` TEXT, `id` TEXT NOT NULL, PRIMARY KEY(`id`));")
            execSQL("CREATE UNIQUE INDEX `index_t_user_email` ON `t_user` (`email`);")
            for (column in listOf("organizationRoles", "workspaceRoles", "labels")) execSQL("ALTER TABLE t_user ADD COLUMN $column TEXT")
            // Before 11, t_scan's cover columns are NOT NULL and workspaceId is appended last;
            // from 11 they are nullable and workspaceId sits before ubcode.
            if (version < 11) {
                execSQL("CREATE TABLE IF NOT EXISTS `t_scan` (`date_created` TEXT NOT NULL, `date_updated` TEXT NOT NULL, `cover_design_url` TEXT NOT NULL, `cover_design_md5` TEXT NOT NULL, `cover_template_url` TEXT NOT NULL, `cover_template_md5` TEXT NOT NULL, `bindings` TEXT NOT NULL, `cover_sources` TEXT NOT NULL, `user_id` TEXT, `event_id` TEXT, `id` TEXT NOT NULL, `thing_id` TEXT, `thing_name` TEXT, `thing_image_url` TEXT, `thing_metadataAttributes` TEXT, `ubcode` TEXT NOT NULL, `image_href` TEXT, `externalId` TEXT, PRIMARY KEY(`id`));")
                execSQL("ALTER TABLE t_scan ADD COLUMN workspaceId TEXT")
            } else {
                execSQL("CREATE TABLE IF NOT EXISTS `t_scan` (`date_created` TEXT, `date_updated` TEXT NOT NULL, `cover_design_url` TEXT, `cover_design_md5` TEXT, `cover_template_url` TEXT, `cover_template_md5` TEXT, `bindings` TEXT, `cover_sources` TEXT, `user_id` TEXT, `event_id` TEXT, `id` TEXT NOT NULL, `thing_id` TEXT, `thing_name` TEXT, `thing_image_url` TEXT, `thing_metadataAttributes` TEXT, `workspaceId` TEXT, `ubcode` TEXT NOT NULL, `image_href` TEXT, `externalId` TEXT, PRIMARY KEY(`id`))")
            }
            // The unique index over event_id and ubcode exists in every version built here.
            execSQL("CREATE UNIQUE INDEX `index_t_scan_event_id_ubcode` ON `t_scan` (`event_id`, `ubcode`);")
            // Version 9 has no drafts yet.
            if (version > 9) execSQL("CREATE TABLE `t_form_template_draft` (`form_template_id` TEXT, `thing_id` TEXT, `user_id` TEXT, `values` TEXT)")
            // Dates are stored as ISO-8601 UTC text, and this value is the epoch, matching Date(0)
            // above.
            val date = "1970-01-01T00:00:00.000Z"
            // Empty strings fill the cover columns that are NOT NULL in the older layout; event_id
            // is left null and id is the plain 'e1'.
            execSQL("INSERT INTO t_scan (date_created, date_updated, cover_design_url, cover_design_md5, cover_template_url, cover_template_md5, bindings, cover_sources, user_id, id, thing_id, thing_name, ubcode) VALUES (?, ?, '', '', '', '', '', '', ?, 'e1', ?, 'Pump', 'UB1')",
                arrayOf(date, date, "$userId", "$thingId"))
            // The values column holds the JSON map that the DAO reads back as values["note"] ==
            // "ok".
            if (version > 9) execSQL("INSERT INTO t_form_template_draft VALUES (?, ?, ?, ?)", arrayOf("$templateId", "$thingId", "$userId", "{\"note\":\"ok\"}"))
            // setVersion writes SQLite's user_version, which Room reads to choose which migrations
            // to run.
            setVersion(version)
            close()
        }
        // A version-9 file has no draft table, so the draft check is skipped only for 9.
        open().apply { assertReadsBack(this, version > 9); close() }
    }
}
