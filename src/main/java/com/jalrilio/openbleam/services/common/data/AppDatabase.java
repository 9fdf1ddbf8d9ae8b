package com.jalrilio.openbleam.services.common.data;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.jalrilio.openbleam.services.common.data.dao.FormTemplateDao;
import com.jalrilio.openbleam.services.common.data.dao.ScanDao;
import com.jalrilio.openbleam.services.common.data.dao.UserDao;
import com.jalrilio.openbleam.services.common.data.model.Scan;
import com.jalrilio.openbleam.services.common.data.model.User;
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplateDraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Database(entities = {User.class, Scan.class, FormTemplateDraft.class}, version = 12)
@TypeConverters({Converters.class})
public abstract class AppDatabase extends RoomDatabase {

    public static final String DB_NAME = "UBCoreDB.sqlite";

    // Returns the column names in table declaration order as a new mutable ArrayList, which is why
    // callers can call removeAll on it. The table name is concatenated unquoted, so it must be a
    // plain identifier.
    private static List<String> getTableColumns(SupportSQLiteDatabase database, String table) {
        List<String> columns = new ArrayList<>();

        Cursor c = database.query("pragma table_info(" + table + ");");

        while (c.moveToNext()) {
            columns.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();

        return columns;
    }

    // Reads table_info rows until the name matches, then stops early. It returns false only after
    // every row has been read.
    private static boolean isFieldExist(SupportSQLiteDatabase database, String table, String field) {
        Cursor c = database.query("PRAGMA table_info(" + table + ")");
        // The do-while reads this first row before advancing, so the first column is checked too.
        c.moveToFirst();

        boolean exist = false;
        do {
            // column 1 of table_info is the column name
            String column = c.getString(1);
            if (column.equals(field)) {
                exist = true;
            }
        } while (!exist && c.moveToNext());
        c.close();

        return exist;
    }

    // Rebuilds t_user and t_scan. SQLite cannot drop or rename columns here, so each table is
    // renamed aside, recreated and refilled.
    public static final Migration MIGRATION_5_6 = new Migration(5, 6) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String tableUser = "t_user";

            // These token columns are dropped by leaving them out of the copy list below.
            List<String> columnsToRemove = Arrays.asList("accessToken", "refreshToken");

            // The copy uses whatever columns the old table really has, minus the dropped ones.
            // Each remaining name must also exist in the new table, or the INSERT fails.
            List<String> fields = AppDatabase.getTableColumns(database, tableUser);
            fields.removeAll(columnsToRemove);

            String joinedFields = TextUtils.join(",", fields);
            // Renaming first frees the name t_user for the new table. Dropping first would lose
            // the rows.
            database.execSQL("ALTER TABLE "
                    + tableUser + " RENAME TO "
                    + tableUser + "_old;");

            database.execSQL("CREATE TABLE IF NOT EXISTS `" + tableUser + "` (" +
                    "`email` TEXT, " +
                    "`first_name` TEXT, " +
                    "`last_name` TEXT, " +
                    "`avatar` TEXT, " +
                    "`organization_name` TEXT, " +
                    "`organization_logo` TEXT, " +
                    "`language` TEXT, " +
                    "`country` TEXT, " +
                    "`phone` TEXT, " +
                    "`externalId` TEXT, " +
                    "`disabled` INTEGER NOT NULL, " +
                    "`verified` INTEGER NOT NULL, " +
                    "`additionalProperties` TEXT, " +
                    "`id` TEXT NOT NULL, " +
                    "PRIMARY KEY(`id`));");

            // verified and disabled are NOT NULL with no default, so each copied row gets 0 for
            // both. For example, fields [email, id] gives INSERT INTO
            // t_user(email,id,verified,disabled) SELECT email,id,0,0 FROM t_user_old.
            database.execSQL("INSERT INTO "
                    + tableUser + "(" + joinedFields + ",verified,disabled) "
                    + "SELECT " + joinedFields + ",0,0 "
                    + "FROM " + tableUser + "_old;");

            database.execSQL("DROP TABLE "
                    + tableUser + "_old;");

            // The index is created after the copy, so duplicate emails among the copied rows make
            // this statement fail.
            database.execSQL("CREATE UNIQUE INDEX `index_" + tableUser + "_email` ON `" + tableUser + "` (`email`);");

            String tableScan = "t_scan";
            // These columns are not copied by name; their values are moved into renamed columns by
            // the INSERT below.
            List<String> columnsToRemove_2 = Arrays.asList("name", "bleam_ubcode", "bleam_url");

            List<String> fields_2 = AppDatabase.getTableColumns(database, tableScan);
            fields_2.removeAll(columnsToRemove_2);

            String joinedFields_2 = TextUtils.join(",", fields_2);
            database.execSQL("ALTER TABLE "
                    + tableScan + " RENAME TO "
                    + tableScan + "_old;");

            database.execSQL("CREATE TABLE IF NOT EXISTS `" + tableScan + "` (" +
                    "`date_created` TEXT NOT NULL, " +
                    "`date_updated` TEXT NOT NULL, " +
                    "`cover_design_url` TEXT NOT NULL, " +
                    "`cover_design_md5` TEXT NOT NULL, " +
                    "`cover_template_url` TEXT NOT NULL, " +
                    "`cover_template_md5` TEXT NOT NULL, " +
                    "`bindings` TEXT NOT NULL, " +
                    "`cover_sources` TEXT NOT NULL, " +
                    "`user_id` TEXT, " +
                    "`event_id` TEXT, " +
                    "`id` TEXT NOT NULL, " +
                    "`thing_id` TEXT, " +
                    "`thing_name` TEXT, " +
                    "`thing_image_url` TEXT, " +
                    "`thing_metadataAttributes` TEXT, " +
                    "`ubcode` TEXT NOT NULL, " +
                    "`image_href` TEXT, " +
                    "`externalId` TEXT, " +
                    "PRIMARY KEY(`id`));");

            // Old values map by position to their new columns: name goes to thing_name,
            // bleam_ubcode to ubcode, and bleam_url to image_href.
            database.execSQL("INSERT INTO "
                    + tableScan + "(" + joinedFields_2 + ",thing_name,ubcode,image_href) "
                    + "SELECT " + joinedFields_2 + ",name,bleam_ubcode,bleam_url "
                    + "FROM " + tableScan + "_old;");

            database.execSQL("DROP TABLE "
                    + tableScan + "_old;");

            // The index disappeared with t_scan_old, so it is rebuilt on the new table. Duplicate
            // (event_id, ubcode) pairs would make it fail.
            database.execSQL("CREATE UNIQUE INDEX `index_" + tableScan + "_event_id_ubcode` ON `" + tableScan + "` (`event_id`, `ubcode`);");
        }
    };

    // ADD COLUMN keeps every existing row and leaves the new nullable TEXT columns NULL.
    public static final Migration MIGRATION_6_7 = new Migration(6, 7) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String tableUser = "t_user";
            database.execSQL("ALTER TABLE "
                    + tableUser + " ADD COLUMN organizationRoles TEXT");
            database.execSQL("ALTER TABLE "
                    + tableUser + " ADD COLUMN workspaceRoles TEXT");

            String tableScan = "t_scan";
            database.execSQL("ALTER TABLE "
                    + tableScan + " ADD COLUMN workspaceId TEXT");
        }
    };

    // The existence check makes this step a no-op on a database whose 6 to 7 step already added
    // workspaceId. It adds the column only where it is absent.
    public static final Migration MIGRATION_7_8 = new Migration(7, 8) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String tableScan = "t_scan";
            String columnName = "workspaceId";
            if (!isFieldExist(database, tableScan, columnName)) {
                database.execSQL("ALTER TABLE "
                        + tableScan + " ADD COLUMN " + columnName + " TEXT");
            }
        }
    };

    // Guarded the same way, so running it on a table that already has labels does nothing.
    public static final Migration MIGRATION_8_9 = new Migration(8, 9) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            String table = "t_user";
            String columnName = "labels";
            if (!isFieldExist(database, table, columnName)) {
                database.execSQL("ALTER TABLE "
                        + table + " ADD COLUMN " + columnName + " TEXT");
            }
        }
    };

    /**
     * Version 10 adds the form template drafts, which the 11 to 12 step then gives their composite
     * primary key.
     */
    public static final Migration MIGRATION_9_10 = new Migration(9, 10) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `t_form_template_draft` (" +
                    "`form_template_id` TEXT, " +
                    "`thing_id` TEXT, " +
                    "`user_id` TEXT, " +
                    "`values` TEXT)");
        }
    };

    public static final Migration MIGRATION_10_11 = new Migration(10, 11) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The copy drops NOT NULL from date_created, the cover columns, bindings and
            // cover_sources. SQLite cannot change a column's constraints in place, so the table is
            // rebuilt.
            database.execSQL("CREATE TABLE IF NOT EXISTS `t_scan_tmp` (" +
                    "`date_created` TEXT, " +
                    "`date_updated` TEXT NOT NULL, " +
                    "`cover_design_url` TEXT, " +
                    "`cover_design_md5` TEXT, " +
                    "`cover_template_url` TEXT, " +
                    "`cover_template_md5` TEXT, " +
                    "`bindings` TEXT, " +
                    "`cover_sources` TEXT, " +
                    "`user_id` TEXT, " +
                    "`event_id` TEXT, " +
                    "`id` TEXT NOT NULL, " +
                    "`thing_id` TEXT, " +
                    "`thing_name` TEXT, " +
                    "`thing_image_url` TEXT, " +
                    "`thing_metadataAttributes` TEXT, " +
                    "`workspaceId` TEXT, " +
                    "`ubcode` TEXT NOT NULL, " +
                    "`image_href` TEXT, " +
                    "`externalId` TEXT, " +
                    "PRIMARY KEY(`id`))");
            // The INSERT has no column list, so the SELECT order must match the column order of
            // t_scan_tmp exactly.
            database.execSQL("INSERT INTO `t_scan_tmp` SELECT " +
                    "date_created, date_updated, cover_design_url, cover_design_md5, cover_template_url, cover_template_md5, bindings, cover_sources, user_id, event_id, id, thing_id, thing_name, thing_image_url," +
                    "thing_metadataAttributes, workspaceId, ubcode, image_href, externalId" +
                    " FROM `t_scan`");
            // The old table is dropped before the rename, because the name t_scan must be free for
            // the renamed table.
            database.execSQL("DROP TABLE `t_scan`");
            database.execSQL("ALTER TABLE `t_scan_tmp` RENAME TO `t_scan`");
            // Dropping t_scan also removed its index, so the index is recreated on the renamed
            // table.
            database.execSQL("CREATE UNIQUE INDEX `index_t_scan_event_id_ubcode` ON `t_scan` (`event_id`, `ubcode`);");
        }
    };

    public static final Migration MIGRATION_11_12 = new Migration(11, 12) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Makes the three key columns NOT NULL and a composite primary key, so there is at
            // most one draft for each template, thing and user.
            database.execSQL("CREATE TABLE IF NOT EXISTS `t_form_template_draft_tmp` (" +
                    "`form_template_id` TEXT NOT NULL, " +
                    "`thing_id` TEXT NOT NULL, " +
                    "`user_id` TEXT NOT NULL, " +
                    "`values` TEXT, " +
                    "PRIMARY KEY(`form_template_id`, `thing_id`, `user_id`))");
            // values is quoted because VALUES is an SQL keyword. Rows with a NULL key column or a
            // repeated key triple make this INSERT fail.
            database.execSQL("INSERT INTO `t_form_template_draft_tmp` SELECT " +
                    "form_template_id, thing_id, user_id, `values`" +
                    " FROM `t_form_template_draft`");
            database.execSQL("DROP TABLE `t_form_template_draft`");
            database.execSQL("ALTER TABLE `t_form_template_draft_tmp` RENAME TO `t_form_template_draft`");
        }
    };

    // Room implements these accessors; each returns the DAO for its tables.
    public abstract UserDao getUserDao();
    public abstract ScanDao getScanDao();
    public abstract FormTemplateDao getFormTemplateDao();
}
