/*
 * Opens a local SQLite store of eight tables through Room and hands out its DAOs. createOpenHelper
 * wraps a RoomOpenHelper delegate, whose methods create, drop, open and validate the tables, in a
 * helper made by the configured SQLite helper factory. The invalidation tracker watches the same
 * eight tables and clearAllTables empties them. Every table name therefore appears in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * and must be changed in all of them together. Each DAO accessor builds its implementation against
 * this instance on first use and keeps it for later calls.
 */
package com.jalrilio.openbleam.services.offline.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalrilio.openbleam.services.offline.data.dao.OfflineBleamDao;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineBleamDao_Impl;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineEventDao;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineEventDao_Impl;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineFormDataAssetDao;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineFormDataAssetDao_Impl;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineFormDataDao;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineFormDataDao_Impl;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineFormTemplateDao;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineFormTemplateDao_Impl;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineStateDao;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineStateDao_Impl;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineThingDao;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineThingDao_Impl;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineUserDao;
import com.jalrilio.openbleam.services.offline.data.dao.OfflineUserDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of OfflineDatabase at version 6. createAllTables builds a new database with
 * the same schema the migrations lead to, and onValidateSchema checks an opened one against it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineDatabase_Impl extends OfflineDatabase {
  // DAO caches, one per accessor below, each null until its accessor is first called. They are
  // volatile so that a DAO assigned inside the synchronized block is seen fully built by threads
  // that read the field outside the lock.
  private volatile OfflineBleamDao _offlineBleamDao;

  private volatile OfflineEventDao _offlineEventDao;

  private volatile OfflineFormDataAssetDao _offlineFormDataAssetDao;

  private volatile OfflineFormDataDao _offlineFormDataDao;

  private volatile OfflineFormTemplateDao _offlineFormTemplateDao;

  private volatile OfflineStateDao _offlineStateDao;

  private volatile OfflineThingDao _offlineThingDao;

  private volatile OfflineUserDao _offlineUserDao;

  // Room calls this while the database is being built. The helper it returns opens the file only
  // when a readable or writable database is first requested, and every open passes through the
  // callback built here.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper drives creation, upgrade and open, and calls back into this delegate; 6 is
    // the schema version. The two hash strings passed after the delegate must stay equal to the
    // value createAllTables writes into room_master_table, since on open the stored value is
    // checked against them and a mismatch throws.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Runs when a new database is created, and again after dropAllTables during a destructive
      // migration. Each statement uses IF NOT EXISTS, so an existing table keeps its rows. Any
      // column change here must be matched in onValidateSchema.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // ubcode is the only column without NOT NULL, matching the false not-null flag it gets in
        // onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_bleam` (`id` TEXT NOT NULL, `workspace_id` TEXT NOT NULL, `ubcode` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_event` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `relation_id` TEXT, `date` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Twelve columns, all NOT NULL, with id as the single primary key column; onValidateSchema
        // sizes its map for the same twelve.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_form_data` (`id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `workspace_id` TEXT NOT NULL, `thing_id` TEXT NOT NULL, `form_template_id` TEXT NOT NULL, `creation_date` TEXT NOT NULL, `created_by` TEXT NOT NULL, `created_user_firstname` TEXT NOT NULL, `created_user_lastname` TEXT NOT NULL, `form_template` TEXT NOT NULL, `thing` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_form_data_asset` (`id` TEXT NOT NULL, `synced` INTEGER NOT NULL, `path` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_form_template` (`id` TEXT NOT NULL, `workspace_id` TEXT NOT NULL, `revision` INTEGER NOT NULL, `labels` TEXT, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // The only table keyed by an INTEGER id rather than a TEXT one; its three columns are all
        // NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_state` (`id` INTEGER NOT NULL, `date` TEXT NOT NULL, `offline` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Unlike the other tables, the workspace and initial state columns are named in camelCase,
        // so queries and migrations must use workspaceId and initialState exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_thing` (`id` TEXT NOT NULL, `workspaceId` TEXT NOT NULL, `ubcode` TEXT, `data` TEXT NOT NULL, `initialState` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_user` (`id` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // This is Room's bookkeeping table. INSERT OR REPLACE on a fixed id keeps a single row,
        // which holds the identity hash that later opens compare against.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f579a5ef9b4da87500def3ff7778ff59')");
      }

      // Called when Room falls back to a destructive migration. Every table is dropped with IF
      // EXISTS, so a table missing from an older schema does not make it fail. Registered
      // callbacks are then told through onDestructiveMigration; mCallbacks is null when none were
      // registered. room_master_table is not dropped, and createAllTables later rewrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `t_bleam`");
        _db.execSQL("DROP TABLE IF EXISTS `t_event`");
        _db.execSQL("DROP TABLE IF EXISTS `t_form_data`");
        _db.execSQL("DROP TABLE IF EXISTS `t_form_data_asset`");
        _db.execSQL("DROP TABLE IF EXISTS `t_form_template`");
        _db.execSQL("DROP TABLE IF EXISTS `t_state`");
        _db.execSQL("DROP TABLE IF EXISTS `t_thing`");
        _db.execSQL("DROP TABLE IF EXISTS `t_user`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only for a new database and only after createAllTables, so callbacks see every table
      // already in place.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration. mDatabase and the invalidation
      // tracker are set before the callbacks run, so the callbacks receive a database that Room
      // already tracks.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes any full-text search sync triggers before migrations change the tables; this
      // schema declares no full-text tables, so none are expected.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing extra runs after a migration here; Room checks the result through
      // onValidateSchema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the eight tables in turn. For each, it builds the expected TableInfo from the
      // column lists and compares it with TableInfo.read of the live table. Room calls this after
      // a migration, and a false result makes Room throw instead of running queries on a schema
      // that differs from the entities.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, not-null flag, primary-key position, default and
        // origin. For t_bleam, id is (TEXT, true, 1): NOT NULL and the first key column. ubcode is
        // (TEXT, false, 0): nullable and outside the key, as in its CREATE statement. The map is
        // sized for the three columns.
        final HashMap<String, TableInfo.Column> _columnsTBleam = new HashMap<String, TableInfo.Column>(3);
        _columnsTBleam.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBleam.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTBleam.put("ubcode", new TableInfo.Column("ubcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected. TableInfo compares these sets too, so one added
        // to t_bleam by a migration would fail the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTBleam = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTBleam = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTBleam = new TableInfo("t_bleam", _columnsTBleam, _foreignKeysTBleam, _indicesTBleam);
        // Reads the live table's columns, foreign keys and indices from the opened database; a
        // missing table reads back with no columns and so never equals the expected info.
        final TableInfo _existingTBleam = TableInfo.read(_db, "t_bleam");
        // The first mismatch ends the check and later tables are not examined. The result names
        // the table and its entity class and prints both the expected and the found definitions.
        if (! _infoTBleam.equals(_existingTBleam)) {
          return new RoomOpenHelper.ValidationResult(false, "t_bleam(com.jalrilio.openbleam.services.offline.data.model.OfflineBleam).\n"
                  + " Expected:\n" + _infoTBleam + "\n"
                  + " Found:\n" + _existingTBleam);
        }
        final HashMap<String, TableInfo.Column> _columnsTEvent = new HashMap<String, TableInfo.Column>(5);
        _columnsTEvent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEvent.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEvent.put("relation_id", new TableInfo.Column("relation_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEvent.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTEvent.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTEvent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTEvent = new TableInfo("t_event", _columnsTEvent, _foreignKeysTEvent, _indicesTEvent);
        final TableInfo _existingTEvent = TableInfo.read(_db, "t_event");
        if (! _infoTEvent.equals(_existingTEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "t_event(com.jalrilio.openbleam.services.offline.data.model.OfflineEvent).\n"
                  + " Expected:\n" + _infoTEvent + "\n"
                  + " Found:\n" + _existingTEvent);
        }
        // Sized for the twelve columns that the t_form_data CREATE statement declares; all twelve
        // are NOT NULL here as well.
        final HashMap<String, TableInfo.Column> _columnsTFormData = new HashMap<String, TableInfo.Column>(12);
        _columnsTFormData.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormData.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormData.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormData.put("thing_id", new TableInfo.Column("thing_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormData.put("form_template_id", new TableInfo.Column("form_template_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormData.put("creation_date", new TableInfo.Column("creation_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormData.put("created_by", new TableInfo.Column("created_by", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormData.put("created_user_firstname", new TableInfo.Column("created_user_firstname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormData.put("created_user_lastname", new TableInfo.Column("created_user_lastname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormData.put("form_template", new TableInfo.Column("form_template", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormData.put("thing", new TableInfo.Column("thing", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormData.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTFormData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTFormData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTFormData = new TableInfo("t_form_data", _columnsTFormData, _foreignKeysTFormData, _indicesTFormData);
        final TableInfo _existingTFormData = TableInfo.read(_db, "t_form_data");
        if (! _infoTFormData.equals(_existingTFormData)) {
          return new RoomOpenHelper.ValidationResult(false, "t_form_data(com.jalrilio.openbleam.services.offline.data.model.OfflineFormData).\n"
                  + " Expected:\n" + _infoTFormData + "\n"
                  + " Found:\n" + _existingTFormData);
        }
        final HashMap<String, TableInfo.Column> _columnsTFormDataAsset = new HashMap<String, TableInfo.Column>(3);
        _columnsTFormDataAsset.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormDataAsset.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormDataAsset.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTFormDataAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTFormDataAsset = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTFormDataAsset = new TableInfo("t_form_data_asset", _columnsTFormDataAsset, _foreignKeysTFormDataAsset, _indicesTFormDataAsset);
        final TableInfo _existingTFormDataAsset = TableInfo.read(_db, "t_form_data_asset");
        if (! _infoTFormDataAsset.equals(_existingTFormDataAsset)) {
          return new RoomOpenHelper.ValidationResult(false, "t_form_data_asset(com.jalrilio.openbleam.services.offline.data.model.OfflineFormDataAsset).\n"
                  + " Expected:\n" + _infoTFormDataAsset + "\n"
                  + " Found:\n" + _existingTFormDataAsset);
        }
        final HashMap<String, TableInfo.Column> _columnsTFormTemplate = new HashMap<String, TableInfo.Column>(5);
        _columnsTFormTemplate.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormTemplate.put("workspace_id", new TableInfo.Column("workspace_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormTemplate.put("revision", new TableInfo.Column("revision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // labels is the one nullable column of t_form_template, matching its CREATE statement.
        _columnsTFormTemplate.put("labels", new TableInfo.Column("labels", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTFormTemplate.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTFormTemplate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTFormTemplate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTFormTemplate = new TableInfo("t_form_template", _columnsTFormTemplate, _foreignKeysTFormTemplate, _indicesTFormTemplate);
        final TableInfo _existingTFormTemplate = TableInfo.read(_db, "t_form_template");
        if (! _infoTFormTemplate.equals(_existingTFormTemplate)) {
          return new RoomOpenHelper.ValidationResult(false, "t_form_template(com.jalrilio.openbleam.services.offline.data.model.OfflineFormTemplate).\n"
                  + " Expected:\n" + _infoTFormTemplate + "\n"
                  + " Found:\n" + _existingTFormTemplate);
        }
        // id is INTEGER here and TEXT in every other table, so a migration of t_state must keep
        // that type.
        final HashMap<String, TableInfo.Column> _columnsTState = new HashMap<String, TableInfo.Column>(3);
        _columnsTState.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTState.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTState.put("offline", new TableInfo.Column("offline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTState = new TableInfo("t_state", _columnsTState, _foreignKeysTState, _indicesTState);
        final TableInfo _existingTState = TableInfo.read(_db, "t_state");
        if (! _infoTState.equals(_existingTState)) {
          return new RoomOpenHelper.ValidationResult(false, "t_state(com.jalrilio.openbleam.services.offline.data.model.OfflineState).\n"
                  + " Expected:\n" + _infoTState + "\n"
                  + " Found:\n" + _existingTState);
        }
        final HashMap<String, TableInfo.Column> _columnsTThing = new HashMap<String, TableInfo.Column>(5);
        _columnsTThing.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The camelCase names must match the CREATE statement exactly, since column names are
        // compared as read from the table.
        _columnsTThing.put("workspaceId", new TableInfo.Column("workspaceId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTThing.put("ubcode", new TableInfo.Column("ubcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTThing.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTThing.put("initialState", new TableInfo.Column("initialState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTThing = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTThing = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTThing = new TableInfo("t_thing", _columnsTThing, _foreignKeysTThing, _indicesTThing);
        final TableInfo _existingTThing = TableInfo.read(_db, "t_thing");
        if (! _infoTThing.equals(_existingTThing)) {
          return new RoomOpenHelper.ValidationResult(false, "t_thing(com.jalrilio.openbleam.services.offline.data.model.OfflineThing).\n"
                  + " Expected:\n" + _infoTThing + "\n"
                  + " Found:\n" + _existingTThing);
        }
        final HashMap<String, TableInfo.Column> _columnsTUser = new HashMap<String, TableInfo.Column>(2);
        _columnsTUser.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTUser.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTUser = new TableInfo("t_user", _columnsTUser, _foreignKeysTUser, _indicesTUser);
        final TableInfo _existingTUser = TableInfo.read(_db, "t_user");
        if (! _infoTUser.equals(_existingTUser)) {
          return new RoomOpenHelper.ValidationResult(false, "t_user(com.jalrilio.openbleam.services.offline.data.model.OfflineUser).\n"
                  + " Expected:\n" + _infoTUser + "\n"
                  + " Found:\n" + _existingTUser);
        }
        // Reached only when all eight tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f579a5ef9b4da87500def3ff7778ff59", "f579a5ef9b4da87500def3ff7778ff59");
    // configuration.name is the database name given to the Room builder. The callback is the
    // RoomOpenHelper above, so every create, upgrade and open goes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the builder decides which SQLite helper
    // implementation wraps the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Observers of Room queries are notified when any of these eight tables changes, and a table
  // left out of this list would change without notifying them. The empty maps mean there are no
  // full-text shadow tables and no views.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_bleam","t_event","t_form_data","t_form_data_asset","t_form_template","t_state","t_thing","t_user");
  }

  // Deletes every row but keeps the tables and the schema version, unlike dropAllTables.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight deletes share one transaction, so if any of them fails, endTransaction rolls
      // every table back. No foreign keys are declared, so the order of the deletes does not
      // matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_bleam`");
      _db.execSQL("DELETE FROM `t_event`");
      _db.execSQL("DELETE FROM `t_form_data`");
      _db.execSQL("DELETE FROM `t_form_data_asset`");
      _db.execSQL("DELETE FROM `t_form_template`");
      _db.execSQL("DELETE FROM `t_state`");
      _db.execSQL("DELETE FROM `t_thing`");
      _db.execSQL("DELETE FROM `t_user`");
      // Marks the transaction to commit; if an exception skips this line, endTransaction in the
      // finally block rolls it back.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs on success and on failure alike, so the checkpoint and VACUUM below
      // are attempted either way.
      super.endTransaction();
      // A full checkpoint copies write-ahead-log pages into the main file; the returned cursor is
      // closed at once, since only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller still holds an
      // outer transaction on this connection. Otherwise it rebuilds the file and frees the space
      // the deleted rows took.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Pairs each DAO interface with the converter classes its implementation reports needing; Room
  // checks this map against the converters added to its builder when the database is set up.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(OfflineBleamDao.class, OfflineBleamDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineEventDao.class, OfflineEventDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineFormDataAssetDao.class, OfflineFormDataAssetDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineFormDataDao.class, OfflineFormDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineFormTemplateDao.class, OfflineFormTemplateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineStateDao.class, OfflineStateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineThingDao.class, OfflineThingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OfflineUserDao.class, OfflineUserDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }


  // Double-checked locking: the unsynchronized read serves every call after the first, and the
  // lock is taken only while the field is still null.
  @Override
  public OfflineBleamDao offlineBleamDao() {
    if (_offlineBleamDao != null) {
      return _offlineBleamDao;
    } else {
      // Locks on the database instance, the same lock every DAO accessor here uses, so first calls
      // to different accessors also wait for one another.
      synchronized(this) {
        // The second null check stops a thread that waited on the lock from building another DAO
        // after a different thread already built one.
        if(_offlineBleamDao == null) {
          _offlineBleamDao = new OfflineBleamDao_Impl(this);
        }
        return _offlineBleamDao;
      }
    }
  }

  // Same once-only creation as offlineBleamDao: the event DAO is built against this database
  // instance and reused by every caller.
  @Override
  public OfflineEventDao offlineEventDao() {
    if (_offlineEventDao != null) {
      return _offlineEventDao;
    } else {
      synchronized(this) {
        if(_offlineEventDao == null) {
          _offlineEventDao = new OfflineEventDao_Impl(this);
        }
        return _offlineEventDao;
      }
    }
  }

  // Each accessor guards its own field, so building one DAO does not create any of the others.
  @Override
  public OfflineFormDataAssetDao offlineFormDataAssetDao() {
    if (_offlineFormDataAssetDao != null) {
      return _offlineFormDataAssetDao;
    } else {
      synchronized(this) {
        if(_offlineFormDataAssetDao == null) {
          _offlineFormDataAssetDao = new OfflineFormDataAssetDao_Impl(this);
        }
        return _offlineFormDataAssetDao;
      }
    }
  }

  // Once built, the same OfflineFormDataDao_Impl is returned for the life of this database object.
  @Override
  public OfflineFormDataDao offlineFormDataDao() {
    if (_offlineFormDataDao != null) {
      return _offlineFormDataDao;
    } else {
      synchronized(this) {
        if(_offlineFormDataDao == null) {
          _offlineFormDataDao = new OfflineFormDataDao_Impl(this);
        }
        return _offlineFormDataDao;
      }
    }
  }

  // Like the other accessors, it never returns null: the locked branch assigns the field before
  // returning it.
  @Override
  public OfflineFormTemplateDao offlineFormTemplateDao() {
    if (_offlineFormTemplateDao != null) {
      return _offlineFormTemplateDao;
    } else {
      synchronized(this) {
        if(_offlineFormTemplateDao == null) {
          _offlineFormTemplateDao = new OfflineFormTemplateDao_Impl(this);
        }
        return _offlineFormTemplateDao;
      }
    }
  }

  // A DAO made here is tied to this instance, so a second database object has its own DAOs.
  @Override
  public OfflineStateDao offlineStateDao() {
    if (_offlineStateDao != null) {
      return _offlineStateDao;
    } else {
      synchronized(this) {
        if(_offlineStateDao == null) {
          _offlineStateDao = new OfflineStateDao_Impl(this);
        }
        return _offlineStateDao;
      }
    }
  }

  // Concurrent first calls from several threads still yield one OfflineThingDao_Impl, because
  // construction happens only inside the locked re-check.
  @Override
  public OfflineThingDao offlineThingDao() {
    if (_offlineThingDao != null) {
      return _offlineThingDao;
    } else {
      synchronized(this) {
        if(_offlineThingDao == null) {
          _offlineThingDao = new OfflineThingDao_Impl(this);
        }
        return _offlineThingDao;
      }
    }
  }

  // The last of the eight accessors; every DAO listed in getRequiredTypeConverters has one such
  // method.
  @Override
  public OfflineUserDao offlineUserDao() {
    if (_offlineUserDao != null) {
      return _offlineUserDao;
    } else {
      synchronized(this) {
        if(_offlineUserDao == null) {
          _offlineUserDao = new OfflineUserDao_Impl(this);
        }
        return _offlineUserDao;
      }
    }
  }
}
