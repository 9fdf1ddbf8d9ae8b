/*
 * Builds the SQLite open helper for the app's Room database of three tables (users, scans and form
 * template drafts), sets up the invalidation tracker over those tables and hands out one lazily
 * created DAO of each kind. Room drives the delegate below: createAllTables when the file is new,
 * onPreMigrate and onPostMigrate around a migration, onValidateSchema to check a migrated file,
 * and onOpen last. The CREATE statements, the TableInfo expectations, the table names given to the
 * tracker and the DELETEs in clearAllTables all describe the same tables, so a column or table
 * change must be made in each of them together.
 */
package com.jalrilio.openbleam.services.common.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalrilio.openbleam.services.common.data.dao.FormTemplateDao;
import com.jalrilio.openbleam.services.common.data.dao.FormTemplateDao_Impl;
import com.jalrilio.openbleam.services.common.data.dao.ScanDao;
import com.jalrilio.openbleam.services.common.data.dao.ScanDao_Impl;
import com.jalrilio.openbleam.services.common.data.dao.UserDao;
import com.jalrilio.openbleam.services.common.data.dao.UserDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase at version 12. createAllTables builds a new database with the
 * same schema the migrations lead to, and onValidateSchema checks an opened one against it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled once by its getter; volatile lets the unlocked first
  // check in the getter see an instance that another thread has fully built.
  private volatile UserDao _userDao;

  private volatile ScanDao _scanDao;

  private volatile FormTemplateDao _formTemplateDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares the version 12 given here with the version stored in the file to choose
    // between create, migrate and plain open. The two trailing strings must equal the value
    // createAllTables writes into room_master_table, or opening an existing file fails Room's
    // identity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS, so a table already in the file is left as it is
        // rather than failing; in t_user only id, disabled and verified are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_user` (`email` TEXT, `first_name` TEXT, `last_name` TEXT, `avatar` TEXT, `organization_name` TEXT, `organization_logo` TEXT, `language` TEXT, `country` TEXT, `phone` TEXT, `externalId` TEXT, `disabled` INTEGER NOT NULL, `verified` INTEGER NOT NULL, `additionalProperties` TEXT, `id` TEXT NOT NULL, `organizationRoles` TEXT, `workspaceRoles` TEXT, `labels` TEXT, PRIMARY KEY(`id`))");
        // The unique index rejects a second user with the same email, while several rows with a
        // null email are still allowed, since SQLite treats NULLs as distinct in a unique index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_user_email` ON `t_user` (`email`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_scan` (`date_created` TEXT, `date_updated` TEXT NOT NULL, `cover_design_url` TEXT, `cover_design_md5` TEXT, `cover_template_url` TEXT, `cover_template_md5` TEXT, `bindings` TEXT, `cover_sources` TEXT, `user_id` TEXT, `event_id` TEXT, `id` TEXT NOT NULL, `thing_id` TEXT, `thing_name` TEXT, `thing_image_url` TEXT, `thing_metadataAttributes` TEXT, `workspaceId` TEXT, `ubcode` TEXT NOT NULL, `image_href` TEXT, `externalId` TEXT, PRIMARY KEY(`id`))");
        // The pair (event_id, ubcode) is unique, so a second scan with the same event and ubcode
        // conflicts even when its id differs; rows whose event_id is null escape this rule.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_t_scan_event_id_ubcode` ON `t_scan` (`event_id`, `ubcode`)");
        // A draft is keyed by all three ids together, so a user keeps at most one draft per form
        // template and thing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_form_template_draft` (`form_template_id` TEXT NOT NULL, `thing_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `values` TEXT, PRIMARY KEY(`form_template_id`, `thing_id`, `user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps room_master_table at one row if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '996c83e6f3cf57c1b1b111043f7fd759')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when a version change is handled by recreating the tables rather than migrating;
        // every row in the three tables is lost, and the registered callbacks are told through
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `t_user`");
        _db.execSQL("DROP TABLE IF EXISTS `t_scan`");
        _db.execSQL("DROP TABLE IF EXISTS `t_form_template_draft`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new file, so the registered callbacks act on tables that
        // already exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before invalidation tracking is set up on it and before the open
        // callbacks run, so both work on an initialised instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before a migration; this schema declares no
        // FTS tables, which is why onPostMigrate has nothing to rebuild.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each table is checked the same way: build the expected columns, foreign keys and
        // indices, read the real ones from SQLite with TableInfo.read, and at the first table that
        // differs return a failed result naming the entity with both descriptions. The map sizes
        // 17, 19 and 4 match each table's column count. For example, a migration that left
        // first_name out of t_user fails here before t_scan is read.
        final HashMap<String, TableInfo.Column> _columnsTUser = new HashMap<String, TableInfo.Column>(17);
        _columnsTUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("organization_name", new TableInfo.Column("organization_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("organization_logo", new TableInfo.Column("organization_logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("externalId", new TableInfo.Column("externalId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // disabled and verified are expected as NOT NULL INTEGER columns, so a migration that
        // added them as nullable would not match.
        _columnsTUser.put("disabled", new TableInfo.Column("disabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("verified", new TableInfo.Column("verified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("additionalProperties", new TableInfo.Column("additionalProperties", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The fourth argument is the column's position in the primary key, with 0 meaning it is
        // not part of the key; id is the only key column, at position 1.
        _columnsTUser.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("organizationRoles", new TableInfo.Column("organizationRoles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("workspaceRoles", new TableInfo.Column("workspaceRoles", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("labels", new TableInfo.Column("labels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTUser = new HashSet<TableInfo.Index>(1);
        _indicesTUser.add(new TableInfo.Index("index_t_user_email", true, Arrays.asList("email")));
        final TableInfo _infoTUser = new TableInfo("t_user", _columnsTUser, _foreignKeysTUser, _indicesTUser);
        final TableInfo _existingTUser = TableInfo.read(_db, "t_user");
        if (! _infoTUser.equals(_existingTUser)) {
          return new RoomOpenHelper.ValidationResult(false, "t_user(com.jalrilio.openbleam.services.common.data.model.User).\n"
                  + " Expected:\n" + _infoTUser + "\n"
                  + " Found:\n" + _existingTUser);
        }
        final HashMap<String, TableInfo.Column> _columnsTScan = new HashMap<String, TableInfo.Column>(19);
        _columnsTScan.put("date_created", new TableInfo.Column("date_created", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("date_updated", new TableInfo.Column("date_updated", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("cover_design_url", new TableInfo.Column("cover_design_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("cover_design_md5", new TableInfo.Column("cover_design_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("cover_template_url", new TableInfo.Column("cover_template_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("cover_template_md5", new TableInfo.Column("cover_template_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("bindings", new TableInfo.Column("bindings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("cover_sources", new TableInfo.Column("cover_sources", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("event_id", new TableInfo.Column("event_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("thing_id", new TableInfo.Column("thing_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("thing_name", new TableInfo.Column("thing_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("thing_image_url", new TableInfo.Column("thing_image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("thing_metadataAttributes", new TableInfo.Column("thing_metadataAttributes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("workspaceId", new TableInfo.Column("workspaceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("ubcode", new TableInfo.Column("ubcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("image_href", new TableInfo.Column("image_href", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTScan.put("externalId", new TableInfo.Column("externalId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTScan = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTScan = new HashSet<TableInfo.Index>(1);
        _indicesTScan.add(new TableInfo.Index("index_t_scan_event_id_ubcode", true, Arrays.asList("event_id", "ubcode")));
        final TableInfo _infoTScan = new TableInfo("t_scan", _columnsTScan, _foreignKeysTScan, _indicesTScan);
        final TableInfo _existingTScan = TableInfo.read(_db, "t_scan");
        if (! _infoTScan.equals(_existingTScan)) {
          return new RoomOpenHelper.ValidationResult(false, "t_scan(com.jalrilio.openbleam.services.common.data.model.Scan).\n"
                  + " Expected:\n" + _infoTScan + "\n"
                  + " Found:\n" + _existingTScan);
        }
        final HashMap<String, TableInfo.Column> _columnsTFormTemplateDraft = new HashMap<String, TableInfo.Column>(4);
        // The positions 1, 2 and 3 record the key order of PRIMARY KEY(form_template_id, thing_id,
        // user_id) in createAllTables.
        _columnsTFormTemplateDraft.put("form_template_id", new TableInfo.Column("form_template_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormTemplateDraft.put("thing_id", new TableInfo.Column("thing_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormTemplateDraft.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormTemplateDraft.put("values", new TableInfo.Column("values", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTFormTemplateDraft = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTFormTemplateDraft = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTFormTemplateDraft = new TableInfo("t_form_template_draft", _columnsTFormTemplateDraft, _foreignKeysTFormTemplateDraft, _indicesTFormTemplateDraft);
        final TableInfo _existingTFormTemplateDraft = TableInfo.read(_db, "t_form_template_draft");
        if (! _infoTFormTemplateDraft.equals(_existingTFormTemplateDraft)) {
          return new RoomOpenHelper.ValidationResult(false, "t_form_template_draft(com.jalrilio.openbleam.services.common.data.model.form.FormTemplateDraft).\n"
                  + " Expected:\n" + _infoTFormTemplateDraft + "\n"
                  + " Found:\n" + _existingTFormTemplateDraft);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "996c83e6f3cf57c1b1b111043f7fd759", "996c83e6f3cf57c1b1b111043f7fd759");
    // The open helper gets the configured name and the callback above, so every create, upgrade
    // and open of that file goes through the delegate; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the factory held in the configuration; this class does not choose the
    // SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Both maps are empty because there are no FTS shadow tables and no views. Only writes to the
    // three tables named here notify observers, so a query observing a table missing from this
    // list would not refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_user","t_scan","t_form_template_draft");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three DELETEs share one transaction, so all tables are emptied or, if one statement
      // throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_user`");
      _db.execSQL("DELETE FROM `t_scan`");
      _db.execSQL("DELETE FROM `t_form_template_draft`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the log back into the main file
      // and the cursor is closed at once. VACUUM then shrinks the file, but only when no outer
      // transaction is still open, because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs, so Room can check
    // that they were supplied when the database was built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ScanDao.class, ScanDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FormTemplateDao.class, FormTemplateDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }


  @Override
  public UserDao getUserDao() {
    // Double-checked lazy creation: the unlocked read returns an existing DAO, and only early
    // callers lock on the database object, where the second null check stops two threads from each
    // building one. The other two getters follow the same pattern and share this lock.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public ScanDao getScanDao() {
    if (_scanDao != null) {
      return _scanDao;
    } else {
      synchronized(this) {
        if(_scanDao == null) {
          _scanDao = new ScanDao_Impl(this);
        }
        return _scanDao;
      }
    }
  }

  @Override
  public FormTemplateDao getFormTemplateDao() {
    if (_formTemplateDao != null) {
      return _formTemplateDao;
    } else {
      synchronized(this) {
        if(_formTemplateDao == null) {
          _formTemplateDao = new FormTemplateDao_Impl(this);
        }
        return _formTemplateDao;
      }
    }
  }
}
