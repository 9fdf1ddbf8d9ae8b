/*
 * Stores and reads offline form records in the SQLite table t_form_data through Room. Each
 * OfflineFormData maps to twelve columns and back: URI fields become text through
 * Converters.fromURIToString and return through fromStringToURI, the creation date goes through
 * dateToTimestamp and fromTimestamp, and the synced flag is stored as 1 or 0. Writes and deletes
 * are wrapped in deferred RxJava Completables or Singles, and each runs inside its own Room
 * transaction only when subscribed. Reads bind their parameters when the method is called, but
 * they query and build result objects from a cursor on each subscription. The synced column drives
 * the sync workflow: findAllToSync and deleteAllToSync act on rows with synced = 0, and
 * setFormDataSynced flips one row to 1, while count is the only method that queries at once on the
 * caller's thread.
 */
package com.jalrilio.openbleam.services.offline.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalrilio.openbleam.services.common.data.Converters;
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormData;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract OfflineFormDataDao methods with fixed SQL against t_form_data, using
 * only the database passed to the constructor.
 */
@SuppressWarnings("unchecked")
public final class OfflineFormDataDao_Impl extends OfflineFormDataDao {
  /**
   * Database that every adapter and shared statement below is bound to; it also supplies the
   * begin, mark-successful and end transaction calls that each write wraps around its statement.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity with INSERT OR REPLACE, so inserting an object that collides with an
   * existing row on a unique constraint replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<OfflineFormData> __insertionAdapterOfOfflineFormData;

  /**
   * Rewrites all twelve columns of the row whose id equals the entity's id; if no row has that id,
   * nothing changes and no error is raised.
   */
  private final EntityDeletionOrUpdateAdapter<OfflineFormData> __updateAdapterOfOfflineFormData;

  /**
   * Reusable compiled statements, one per fixed-SQL write; each is acquired before use and
   * released afterwards so the same compiled statement can be handed out again on the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByWorkspace;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Statement behind setFormDataSynced, which the sync workflow uses to mark a row as done.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetFormDataSynced;

  /**
   * Statement behind deleteAllToSync, which removes only rows still marked as unsynced.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllToSync;

  /**
   * Builds every write adapter and shared statement up front; each one's SQL comes from its
   * createQuery, which Room calls when the statement is first acquired, so building this object
   * does not compile anything against the database.
   */
  public OfflineFormDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineFormData = new EntityInsertionAdapter<OfflineFormData>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders in the same column order that bind fills; adding a column means
        // changing this list, both bind methods, the update SQL and every cursor mapping below,
        // keeping the positions aligned.
        return "INSERT OR REPLACE INTO `t_form_data` (`id`,`synced`,`workspace_id`,`thing_id`,`form_template_id`,`creation_date`,`created_by`,`created_user_firstname`,`created_user_lastname`,`form_template`,`thing`,`data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineFormData value) {
        // Positions 1 to 12 mirror the column list above; when a converted value is null, SQL NULL
        // is bound explicitly, so every position receives a value on every use of the reused
        // statement.
        final String _tmp = Converters.fromURIToString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final int _tmp_1;
        // The boolean becomes exactly 1 or 0; readers convert back with != 0, and the fixed SQL
        // filters synced = 0 and SET synced = 1 depend on these two values.
        _tmp_1 = value.getSynced() ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
        final String _tmp_2 = Converters.fromURIToString(value.getWorkspaceId());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3 = Converters.fromURIToString(value.getThingId());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        final String _tmp_4 = Converters.fromURIToString(value.getFormTemplateId());
        if (_tmp_4 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_4);
        }
        // The creation date is stored as the text dateToTimestamp returns; the date queries wrap
        // this column in SQLite datetime(), so a row only matches or sorts by date if datetime()
        // can parse that text.
        final String _tmp_5 = Converters.dateToTimestamp(value.getCreationDate());
        if (_tmp_5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_5);
        }
        final String _tmp_6 = Converters.fromURIToString(value.getCreatedBy());
        if (_tmp_6 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_6);
        }
        // Plain string fields need no converter and are null-checked directly before binding.
        if (value.getCreatedUserFirstName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedUserFirstName());
        }
        if (value.getCreatedUserLastName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedUserLastName());
        }
        // form_template, thing and data are stored as opaque strings; nothing in this class parses
        // or validates their content.
        if (value.getFormTemplate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFormTemplate());
        }
        if (value.getThing() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThing());
        }
        if (value.getData() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getData());
        }
      }
    };
    this.__updateAdapterOfOfflineFormData = new EntityDeletionOrUpdateAdapter<OfflineFormData>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation fail the statement, which then propagates
        // and rolls back the surrounding transaction, unlike the replace policy on insert.
        return "UPDATE OR ABORT `t_form_data` SET `id` = ?,`synced` = ?,`workspace_id` = ?,`thing_id` = ?,`form_template_id` = ?,`creation_date` = ?,`created_by` = ?,`created_user_firstname` = ?,`created_user_lastname` = ?,`form_template` = ?,`thing` = ?,`data` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineFormData value) {
        // Positions 1 to 12 fill the SET list in the same order and with the same conversions as
        // the insert binding.
        final String _tmp = Converters.fromURIToString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = value.getSynced() ? 1 : 0;
        stmt.bindLong(2, _tmp_1);
        final String _tmp_2 = Converters.fromURIToString(value.getWorkspaceId());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3 = Converters.fromURIToString(value.getThingId());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        final String _tmp_4 = Converters.fromURIToString(value.getFormTemplateId());
        if (_tmp_4 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_4);
        }
        final String _tmp_5 = Converters.dateToTimestamp(value.getCreationDate());
        if (_tmp_5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_5);
        }
        final String _tmp_6 = Converters.fromURIToString(value.getCreatedBy());
        if (_tmp_6 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_6);
        }
        if (value.getCreatedUserFirstName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreatedUserFirstName());
        }
        if (value.getCreatedUserLastName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCreatedUserLastName());
        }
        if (value.getFormTemplate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFormTemplate());
        }
        if (value.getThing() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThing());
        }
        if (value.getData() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getData());
        }
        // Position 13 is the WHERE key, taken from the same getId as position 1; because both come
        // from one object, the matched row's id is rewritten to the value it already had, so this
        // update cannot move a record to a different id.
        final String _tmp_7 = Converters.fromURIToString(value.getId());
        if (_tmp_7 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_7);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unfiltered delete that clears the table regardless of workspace or sync state.
        final String _query = "DELETE FROM t_form_data";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByWorkspace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder, bound on each call by deleteAllByWorkspace before the statement runs.
        final String _query = "DELETE FROM t_form_data WHERE workspace_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed delete used by deleteById; a non-matching id removes nothing.
        final String _query = "DELETE FROM t_form_data WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetFormDataSynced = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets only the synced column; running it on a row that is already synced rewrites the
        // same value and has no other effect.
        final String _query = "UPDATE t_form_data SET synced = 1 WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllToSync = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Drops every row still waiting to be synced, while rows already flagged with 1 stay.
        final String _query = "DELETE FROM t_form_data WHERE synced = 0";
        return _query;
      }
    };
  }

  /**
   * Nothing runs until the Completable is subscribed, and it then runs on the subscribing thread.
   * setTransactionSuccessful marks the insert for commit, and endTransaction in finally either
   * commits it or, if insert threw, rolls it back before the error reaches the subscriber.
   */
  @Override
  public Completable insert(final OfflineFormData formData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfOfflineFormData.insert(formData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Uses the same transaction pattern as insert. handle returns the number of rows changed, but
   * that count is dropped, so a subscriber cannot tell an update of a missing id from one that
   * changed a row.
   */
  @Override
  public Completable update(final OfflineFormData formData) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfOfflineFormData.handle(formData);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Emits the number of rows removed: for example 3 for a table holding three rows, and 0 for an
   * empty one. The shared statement is acquired before the transaction opens and released only
   * after endTransaction, so it stays reserved for this call while the delete runs.
   */
  @Override
  public Single<Integer> deleteAll() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the changed-row count as an int, which is boxed here so
          // the Single can emit it.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  /**
   * Emits the count of rows removed for the given workspace. The workspace URI is converted and
   * bound before the transaction opens, and the work happens only when the Single is subscribed.
   */
  @Override
  public Single<Integer> deleteAllByWorkspace(final URI workspaceId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByWorkspace.acquire();
        int _argIndex = 1;
        final String _tmp = Converters.fromURIToString(workspaceId);
        // If the converted workspace is null, the bound NULL turns the filter into workspace_id =
        // NULL, which SQL never treats as true; the call then deletes nothing and emits 0, even
        // where rows hold a NULL workspace_id.
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllByWorkspace.release(_stmt);
        }
      }
    });
  }

  /**
   * Completes whether or not a row matched, because the affected count from executeUpdateDelete is
   * discarded.
   */
  @Override
  public Completable deleteById(final URI id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        final String _tmp = Converters.fromURIToString(id);
        // A null converted id deletes nothing, since id = NULL never matches any row.
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    });
  }

  /**
   * Flags one row as synced so that later findAllToSync and deleteAllToSync calls no longer see
   * it. It completes normally when no row has that id.
   */
  @Override
  public Completable setFormDataSynced(final URI id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetFormDataSynced.acquire();
        int _argIndex = 1;
        final String _tmp = Converters.fromURIToString(id);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
          // Only the synced column changes; the record's other fields stay as they were stored.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfSetFormDataSynced.release(_stmt);
        }
      }
    });
  }

  /**
   * Removes every pending record with one statement inside a transaction, so if the delete fails
   * the rollback leaves the pending rows in place.
   */
  @Override
  public Completable deleteAllToSync() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllToSync.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAllToSync.release(_stmt);
        }
      }
    });
  }

  /**
   * Looks up one record by id. The query is built and bound when getOne is called, but it runs
   * only when the Maybe is subscribed, and again on each new subscription. Maybe.fromCallable
   * turns a null return into an empty completion, so a missing id yields no item and no error.
   */
  @Override
  public Maybe<OfflineFormData> getOne(final URI id) {
    final String _sql = "SELECT * FROM t_form_data where id = ?";
    // Borrows a pooled query object sized for one argument; it goes back to the pool only from
    // finalize below, because the Maybe may be subscribed more than once and each run needs the
    // bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = Converters.fromURIToString(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return Maybe.fromCallable(new Callable<OfflineFormData>() {
      @Override
      public OfflineFormData call() throws Exception {
        // The false flag keeps the live cursor instead of copying it into memory, and the null
        // passes no cancellation signal; the finally block closes the cursor however the mapping
        // ends.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name rather than position, so the column order of SELECT * does
          // not matter; if a column were missing, getColumnIndexOrThrow would throw before any row
          // is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
          final int _cursorIndexOfFormTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template_id");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
          final int _cursorIndexOfCreatedUserFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_firstname");
          final int _cursorIndexOfCreatedUserLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_lastname");
          final int _cursorIndexOfFormTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template");
          final int _cursorIndexOfThing = CursorUtil.getColumnIndexOrThrow(_cursor, "thing");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final OfflineFormData _result;
          // Only the first row is used; if more than one row shared the id, the others would be
          // ignored.
          if (_cursor.moveToFirst()) {
            final URI _tmpId;
            final String _tmp_1;
            // Each nullable text column is checked with isNull first, so SQL NULL is passed on to
            // the converter or field as Java null explicitly.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp_1);
            final boolean _tmpSynced;
            final int _tmp_2;
            // synced is read as an int and any non-zero value counts as true, matching the 1 or 0
            // the write adapters store.
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_2 != 0;
            final URI _tmpWorkspaceId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_3);
            final URI _tmpThingId;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfThingId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfThingId);
            }
            _tmpThingId = Converters.fromStringToURI(_tmp_4);
            final URI _tmpFormTemplateId;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFormTemplateId)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFormTemplateId);
            }
            _tmpFormTemplateId = Converters.fromStringToURI(_tmp_5);
            final Date _tmpCreationDate;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfCreationDate);
            }
            // creation_date text goes back through fromTimestamp, the counterpart of
            // dateToTimestamp used when writing.
            _tmpCreationDate = Converters.fromTimestamp(_tmp_6);
            final URI _tmpCreatedBy;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfCreatedBy);
            }
            _tmpCreatedBy = Converters.fromStringToURI(_tmp_7);
            final String _tmpCreatedUserFirstName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserFirstName)) {
              _tmpCreatedUserFirstName = null;
            } else {
              _tmpCreatedUserFirstName = _cursor.getString(_cursorIndexOfCreatedUserFirstName);
            }
            final String _tmpCreatedUserLastName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserLastName)) {
              _tmpCreatedUserLastName = null;
            } else {
              _tmpCreatedUserLastName = _cursor.getString(_cursorIndexOfCreatedUserLastName);
            }
            final String _tmpFormTemplate;
            if (_cursor.isNull(_cursorIndexOfFormTemplate)) {
              _tmpFormTemplate = null;
            } else {
              _tmpFormTemplate = _cursor.getString(_cursorIndexOfFormTemplate);
            }
            final String _tmpThing;
            if (_cursor.isNull(_cursorIndexOfThing)) {
              _tmpThing = null;
            } else {
              _tmpThing = _cursor.getString(_cursorIndexOfThing);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            // Constructor arguments follow the same twelve-column order as the write binding;
            // swapping two arguments of the same type here would still compile but mix up fields.
            _result = new OfflineFormData(_tmpId,_tmpSynced,_tmpWorkspaceId,_tmpThingId,_tmpFormTemplateId,_tmpCreationDate,_tmpCreatedBy,_tmpCreatedUserFirstName,_tmpCreatedUserLastName,_tmpFormTemplate,_tmpThing,_tmpData);
          } else {
            // No matching row leaves the result null, which the Maybe reports as empty.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query only when this callable is garbage-collected, which keeps the
      // query usable for repeated subscriptions; until then the pool entry stays held.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Lists a workspace's records oldest first by datetime(creation_date). A row whose date text
   * datetime() cannot parse gets a NULL sort key, and SQLite orders NULL before all dates.
   * RxRoom.createSingle runs the query on each subscription and emits the list, which is empty
   * when nothing matches.
   */
  @Override
  public Single<List<OfflineFormData>> findByWorkspace(final URI workspaceId) {
    final String _sql = "SELECT * FROM t_form_data where workspace_id = ? order by datetime(creation_date)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = Converters.fromURIToString(workspaceId);
    // A null converted workspace binds NULL, so workspace_id = NULL matches nothing and the Single
    // emits an empty list.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<List<OfflineFormData>>() {
      @Override
      public List<OfflineFormData> call() throws Exception {
        // Each subscription opens a fresh cursor over the same bound query, so a later
        // subscription sees rows written since the earlier one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
          final int _cursorIndexOfFormTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template_id");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
          final int _cursorIndexOfCreatedUserFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_firstname");
          final int _cursorIndexOfCreatedUserLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_lastname");
          final int _cursorIndexOfFormTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template");
          final int _cursorIndexOfThing = CursorUtil.getColumnIndexOrThrow(_cursor, "thing");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          // Presized to the row count so appending each mapped row never grows the list; the list
          // is never null, and an empty cursor yields an empty list.
          final List<OfflineFormData> _result = new ArrayList<OfflineFormData>(_cursor.getCount());
          // moveToNext starts before the first row and visits every row once, in ORDER BY order.
          while(_cursor.moveToNext()) {
            final OfflineFormData _item;
            final URI _tmpId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp_1);
            final boolean _tmpSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_2 != 0;
            final URI _tmpWorkspaceId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_3);
            final URI _tmpThingId;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfThingId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfThingId);
            }
            _tmpThingId = Converters.fromStringToURI(_tmp_4);
            final URI _tmpFormTemplateId;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFormTemplateId)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFormTemplateId);
            }
            _tmpFormTemplateId = Converters.fromStringToURI(_tmp_5);
            final Date _tmpCreationDate;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfCreationDate);
            }
            // The per-row mapping repeats the one in getOne; a change to one column's conversion
            // has to be made in every reader in this class.
            _tmpCreationDate = Converters.fromTimestamp(_tmp_6);
            final URI _tmpCreatedBy;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfCreatedBy);
            }
            _tmpCreatedBy = Converters.fromStringToURI(_tmp_7);
            final String _tmpCreatedUserFirstName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserFirstName)) {
              _tmpCreatedUserFirstName = null;
            } else {
              _tmpCreatedUserFirstName = _cursor.getString(_cursorIndexOfCreatedUserFirstName);
            }
            final String _tmpCreatedUserLastName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserLastName)) {
              _tmpCreatedUserLastName = null;
            } else {
              _tmpCreatedUserLastName = _cursor.getString(_cursorIndexOfCreatedUserLastName);
            }
            final String _tmpFormTemplate;
            if (_cursor.isNull(_cursorIndexOfFormTemplate)) {
              _tmpFormTemplate = null;
            } else {
              _tmpFormTemplate = _cursor.getString(_cursorIndexOfFormTemplate);
            }
            final String _tmpThing;
            if (_cursor.isNull(_cursorIndexOfThing)) {
              _tmpThing = null;
            } else {
              _tmpThing = _cursor.getString(_cursorIndexOfThing);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item = new OfflineFormData(_tmpId,_tmpSynced,_tmpWorkspaceId,_tmpThingId,_tmpFormTemplateId,_tmpCreationDate,_tmpCreatedBy,_tmpCreatedUserFirstName,_tmpCreatedUserLastName,_tmpFormTemplate,_tmpThing,_tmpData);
            // Rows are appended as they are read, so the list order is the cursor order: oldest
            // parseable date first.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing the pooled query at the end of call instead would leave a second subscription
      // without its bound statement, so the release waits for garbage collection.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Lists a thing's records newest first. It uses the same date key as findByWorkspace but with
   * DESC, so records whose date datetime() cannot parse sort last here instead of first.
   */
  @Override
  public Single<List<OfflineFormData>> findByThing(final URI thingId) {
    final String _sql = "SELECT * FROM t_form_data where thing_id = ? order by datetime(creation_date) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = Converters.fromURIToString(thingId);
    // A null converted thing id yields an empty list, as comparisons with NULL never match.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<List<OfflineFormData>>() {
      @Override
      public List<OfflineFormData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
          final int _cursorIndexOfFormTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template_id");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
          final int _cursorIndexOfCreatedUserFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_firstname");
          final int _cursorIndexOfCreatedUserLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_lastname");
          final int _cursorIndexOfFormTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template");
          final int _cursorIndexOfThing = CursorUtil.getColumnIndexOrThrow(_cursor, "thing");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          // Capacity comes from the cursor's row count; a thing with no records gives capacity 0
          // and an empty result.
          final List<OfflineFormData> _result = new ArrayList<OfflineFormData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineFormData _item;
            final URI _tmpId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp_1);
            final boolean _tmpSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_2 != 0;
            final URI _tmpWorkspaceId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_3);
            final URI _tmpThingId;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfThingId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfThingId);
            }
            _tmpThingId = Converters.fromStringToURI(_tmp_4);
            final URI _tmpFormTemplateId;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFormTemplateId)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFormTemplateId);
            }
            _tmpFormTemplateId = Converters.fromStringToURI(_tmp_5);
            final Date _tmpCreationDate;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = Converters.fromTimestamp(_tmp_6);
            final URI _tmpCreatedBy;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfCreatedBy);
            }
            _tmpCreatedBy = Converters.fromStringToURI(_tmp_7);
            final String _tmpCreatedUserFirstName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserFirstName)) {
              _tmpCreatedUserFirstName = null;
            } else {
              _tmpCreatedUserFirstName = _cursor.getString(_cursorIndexOfCreatedUserFirstName);
            }
            final String _tmpCreatedUserLastName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserLastName)) {
              _tmpCreatedUserLastName = null;
            } else {
              _tmpCreatedUserLastName = _cursor.getString(_cursorIndexOfCreatedUserLastName);
            }
            final String _tmpFormTemplate;
            if (_cursor.isNull(_cursorIndexOfFormTemplate)) {
              _tmpFormTemplate = null;
            } else {
              _tmpFormTemplate = _cursor.getString(_cursorIndexOfFormTemplate);
            }
            final String _tmpThing;
            if (_cursor.isNull(_cursorIndexOfThing)) {
              _tmpThing = null;
            } else {
              _tmpThing = _cursor.getString(_cursorIndexOfThing);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item = new OfflineFormData(_tmpId,_tmpSynced,_tmpWorkspaceId,_tmpThingId,_tmpFormTemplateId,_tmpCreationDate,_tmpCreatedBy,_tmpCreatedUserFirstName,_tmpCreatedUserLastName,_tmpFormTemplate,_tmpThing,_tmpData);
            // Because of the DESC order, the first element is the most recent record with a
            // parseable date.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads the whole table with no ORDER BY, so the list order is whatever SQLite returns and
   * callers get no ordering guarantee. No arguments are bound, hence the argument count of 0 when
   * acquiring the pooled query.
   */
  @Override
  public Single<List<OfflineFormData>> findAll() {
    final String _sql = "SELECT * FROM t_form_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<OfflineFormData>>() {
      @Override
      public List<OfflineFormData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
          final int _cursorIndexOfFormTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template_id");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
          final int _cursorIndexOfCreatedUserFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_firstname");
          final int _cursorIndexOfCreatedUserLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_lastname");
          final int _cursorIndexOfFormTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template");
          final int _cursorIndexOfThing = CursorUtil.getColumnIndexOrThrow(_cursor, "thing");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          // For a table of 5 rows, for example, the list is created with capacity 5 and filled in
          // a single pass over the cursor.
          final List<OfflineFormData> _result = new ArrayList<OfflineFormData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineFormData _item;
            final URI _tmpId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp);
            final boolean _tmpSynced;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_1 != 0;
            final URI _tmpWorkspaceId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_2);
            final URI _tmpThingId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfThingId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfThingId);
            }
            _tmpThingId = Converters.fromStringToURI(_tmp_3);
            final URI _tmpFormTemplateId;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFormTemplateId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfFormTemplateId);
            }
            _tmpFormTemplateId = Converters.fromStringToURI(_tmp_4);
            final Date _tmpCreationDate;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = Converters.fromTimestamp(_tmp_5);
            final URI _tmpCreatedBy;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfCreatedBy);
            }
            _tmpCreatedBy = Converters.fromStringToURI(_tmp_6);
            final String _tmpCreatedUserFirstName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserFirstName)) {
              _tmpCreatedUserFirstName = null;
            } else {
              _tmpCreatedUserFirstName = _cursor.getString(_cursorIndexOfCreatedUserFirstName);
            }
            final String _tmpCreatedUserLastName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserLastName)) {
              _tmpCreatedUserLastName = null;
            } else {
              _tmpCreatedUserLastName = _cursor.getString(_cursorIndexOfCreatedUserLastName);
            }
            final String _tmpFormTemplate;
            if (_cursor.isNull(_cursorIndexOfFormTemplate)) {
              _tmpFormTemplate = null;
            } else {
              _tmpFormTemplate = _cursor.getString(_cursorIndexOfFormTemplate);
            }
            final String _tmpThing;
            if (_cursor.isNull(_cursorIndexOfThing)) {
              _tmpThing = null;
            } else {
              _tmpThing = _cursor.getString(_cursorIndexOfThing);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item = new OfflineFormData(_tmpId,_tmpSynced,_tmpWorkspaceId,_tmpThingId,_tmpFormTemplateId,_tmpCreationDate,_tmpCreatedBy,_tmpCreatedUserFirstName,_tmpCreatedUserLastName,_tmpFormTemplate,_tmpThing,_tmpData);
            // Every row is kept, including synced and unsynced ones alike; no filtering happens in
            // Java.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns pending records: only rows whose synced column is exactly 0. After a caller calls
   * setFormDataSynced with a returned record's id, later results of this query no longer include
   * that record.
   */
  @Override
  public Single<List<OfflineFormData>> findAllToSync() {
    final String _sql = "SELECT * FROM t_form_data WHERE synced = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<OfflineFormData>>() {
      @Override
      public List<OfflineFormData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
          final int _cursorIndexOfFormTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template_id");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
          final int _cursorIndexOfCreatedUserFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_firstname");
          final int _cursorIndexOfCreatedUserLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_lastname");
          final int _cursorIndexOfFormTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template");
          final int _cursorIndexOfThing = CursorUtil.getColumnIndexOrThrow(_cursor, "thing");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final List<OfflineFormData> _result = new ArrayList<OfflineFormData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineFormData _item;
            final URI _tmpId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp);
            final boolean _tmpSynced;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            // Every item built here has synced false, because the WHERE clause admits only rows
            // with 0.
            _tmpSynced = _tmp_1 != 0;
            final URI _tmpWorkspaceId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_2);
            final URI _tmpThingId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfThingId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfThingId);
            }
            _tmpThingId = Converters.fromStringToURI(_tmp_3);
            final URI _tmpFormTemplateId;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFormTemplateId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfFormTemplateId);
            }
            _tmpFormTemplateId = Converters.fromStringToURI(_tmp_4);
            final Date _tmpCreationDate;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = Converters.fromTimestamp(_tmp_5);
            final URI _tmpCreatedBy;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfCreatedBy);
            }
            _tmpCreatedBy = Converters.fromStringToURI(_tmp_6);
            final String _tmpCreatedUserFirstName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserFirstName)) {
              _tmpCreatedUserFirstName = null;
            } else {
              _tmpCreatedUserFirstName = _cursor.getString(_cursorIndexOfCreatedUserFirstName);
            }
            final String _tmpCreatedUserLastName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserLastName)) {
              _tmpCreatedUserLastName = null;
            } else {
              _tmpCreatedUserLastName = _cursor.getString(_cursorIndexOfCreatedUserLastName);
            }
            final String _tmpFormTemplate;
            if (_cursor.isNull(_cursorIndexOfFormTemplate)) {
              _tmpFormTemplate = null;
            } else {
              _tmpFormTemplate = _cursor.getString(_cursorIndexOfFormTemplate);
            }
            final String _tmpThing;
            if (_cursor.isNull(_cursorIndexOfThing)) {
              _tmpThing = null;
            } else {
              _tmpThing = _cursor.getString(_cursorIndexOfThing);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item = new OfflineFormData(_tmpId,_tmpSynced,_tmpWorkspaceId,_tmpThingId,_tmpFormTemplateId,_tmpCreationDate,_tmpCreatedBy,_tmpCreatedUserFirstName,_tmpCreatedUserLastName,_tmpFormTemplate,_tmpThing,_tmpData);
            _result.add(_item);
          }
          // An empty list means nothing is pending; the Single still succeeds.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Inclusive range on creation date. Both bounds pass through dateToTimestamp and then
   * datetime(), as does the column, so all three are compared as normalized datetime text. BETWEEN
   * needs the earlier bound first: with bounds one hour apart, rows dated exactly at either bound
   * match as well as those between, but with the bounds swapped no row matches.
   */
  @Override
  public Single<List<OfflineFormData>> findByDateBetween(final Date greater, final Date less) {
    final String _sql = "SELECT * FROM t_form_data WHERE datetime(creation_date) BETWEEN datetime(?) AND datetime(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Parameter 1 is the lower end of BETWEEN, despite the name greater; a null conversion makes
    // datetime(NULL) NULL, and the query then returns an empty list.
    final String _tmp = Converters.dateToTimestamp(greater);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Parameter 2 is the upper end of the range, converted the same way as the lower one.
    _argIndex = 2;
    final String _tmp_1 = Converters.dateToTimestamp(less);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    return RxRoom.createSingle(new Callable<List<OfflineFormData>>() {
      @Override
      public List<OfflineFormData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
          final int _cursorIndexOfFormTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template_id");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
          final int _cursorIndexOfCreatedUserFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_firstname");
          final int _cursorIndexOfCreatedUserLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_lastname");
          final int _cursorIndexOfFormTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template");
          final int _cursorIndexOfThing = CursorUtil.getColumnIndexOrThrow(_cursor, "thing");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final List<OfflineFormData> _result = new ArrayList<OfflineFormData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineFormData _item;
            final URI _tmpId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp_2);
            final boolean _tmpSynced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_3 != 0;
            final URI _tmpWorkspaceId;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_4);
            final URI _tmpThingId;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfThingId)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfThingId);
            }
            _tmpThingId = Converters.fromStringToURI(_tmp_5);
            final URI _tmpFormTemplateId;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfFormTemplateId)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfFormTemplateId);
            }
            _tmpFormTemplateId = Converters.fromStringToURI(_tmp_6);
            final Date _tmpCreationDate;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfCreationDate);
            }
            // fromTimestamp restores the Date; only rows whose creation_date datetime() could
            // parse reach this point, since a NULL key fails BETWEEN.
            _tmpCreationDate = Converters.fromTimestamp(_tmp_7);
            final URI _tmpCreatedBy;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfCreatedBy);
            }
            _tmpCreatedBy = Converters.fromStringToURI(_tmp_8);
            final String _tmpCreatedUserFirstName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserFirstName)) {
              _tmpCreatedUserFirstName = null;
            } else {
              _tmpCreatedUserFirstName = _cursor.getString(_cursorIndexOfCreatedUserFirstName);
            }
            final String _tmpCreatedUserLastName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserLastName)) {
              _tmpCreatedUserLastName = null;
            } else {
              _tmpCreatedUserLastName = _cursor.getString(_cursorIndexOfCreatedUserLastName);
            }
            final String _tmpFormTemplate;
            if (_cursor.isNull(_cursorIndexOfFormTemplate)) {
              _tmpFormTemplate = null;
            } else {
              _tmpFormTemplate = _cursor.getString(_cursorIndexOfFormTemplate);
            }
            final String _tmpThing;
            if (_cursor.isNull(_cursorIndexOfThing)) {
              _tmpThing = null;
            } else {
              _tmpThing = _cursor.getString(_cursorIndexOfThing);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item = new OfflineFormData(_tmpId,_tmpSynced,_tmpWorkspaceId,_tmpThingId,_tmpFormTemplateId,_tmpCreationDate,_tmpCreatedBy,_tmpCreatedUserFirstName,_tmpCreatedUserLastName,_tmpFormTemplate,_tmpThing,_tmpData);
            _result.add(_item);
          }
          // No ORDER BY is given, so the matching rows come back in unspecified order.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Despite the name, the comparison is >=, so a record created exactly at the bound is included.
   * Records whose creation_date datetime() cannot parse compare as NULL and are left out. No ORDER
   * BY is given, so the order of the result is unspecified.
   */
  @Override
  public Single<List<OfflineFormData>> findByDateGreaterThan(final Date greater) {
    final String _sql = "SELECT * FROM t_form_data WHERE datetime(creation_date) >= datetime(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null conversion binds NULL, and the comparison with datetime(NULL) then yields an empty
    // list.
    final String _tmp = Converters.dateToTimestamp(greater);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<List<OfflineFormData>>() {
      @Override
      public List<OfflineFormData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
          final int _cursorIndexOfFormTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template_id");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
          final int _cursorIndexOfCreatedUserFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_firstname");
          final int _cursorIndexOfCreatedUserLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_lastname");
          final int _cursorIndexOfFormTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template");
          final int _cursorIndexOfThing = CursorUtil.getColumnIndexOrThrow(_cursor, "thing");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final List<OfflineFormData> _result = new ArrayList<OfflineFormData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineFormData _item;
            final URI _tmpId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp_1);
            final boolean _tmpSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_2 != 0;
            final URI _tmpWorkspaceId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_3);
            final URI _tmpThingId;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfThingId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfThingId);
            }
            _tmpThingId = Converters.fromStringToURI(_tmp_4);
            final URI _tmpFormTemplateId;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFormTemplateId)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFormTemplateId);
            }
            _tmpFormTemplateId = Converters.fromStringToURI(_tmp_5);
            final Date _tmpCreationDate;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = Converters.fromTimestamp(_tmp_6);
            final URI _tmpCreatedBy;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfCreatedBy);
            }
            _tmpCreatedBy = Converters.fromStringToURI(_tmp_7);
            final String _tmpCreatedUserFirstName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserFirstName)) {
              _tmpCreatedUserFirstName = null;
            } else {
              _tmpCreatedUserFirstName = _cursor.getString(_cursorIndexOfCreatedUserFirstName);
            }
            final String _tmpCreatedUserLastName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserLastName)) {
              _tmpCreatedUserLastName = null;
            } else {
              _tmpCreatedUserLastName = _cursor.getString(_cursorIndexOfCreatedUserLastName);
            }
            final String _tmpFormTemplate;
            if (_cursor.isNull(_cursorIndexOfFormTemplate)) {
              _tmpFormTemplate = null;
            } else {
              _tmpFormTemplate = _cursor.getString(_cursorIndexOfFormTemplate);
            }
            final String _tmpThing;
            if (_cursor.isNull(_cursorIndexOfThing)) {
              _tmpThing = null;
            } else {
              _tmpThing = _cursor.getString(_cursorIndexOfThing);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item = new OfflineFormData(_tmpId,_tmpSynced,_tmpWorkspaceId,_tmpThingId,_tmpFormTemplateId,_tmpCreationDate,_tmpCreatedBy,_tmpCreatedUserFirstName,_tmpCreatedUserLastName,_tmpFormTemplate,_tmpThing,_tmpData);
            _result.add(_item);
          }
          // The list holds every record at or after the bound, empty if none qualify.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Also inclusive: <= keeps records created exactly at the bound. Querying this method and
   * findByDateGreaterThan with the same instant returns a record dated at that instant from both.
   */
  @Override
  public Single<List<OfflineFormData>> findByDateLessThan(final Date less) {
    final String _sql = "SELECT * FROM t_form_data WHERE datetime(creation_date) <= datetime(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound the same way as the other date queries, so datetime() normalizes both the argument
    // text and the column text before they are compared.
    final String _tmp = Converters.dateToTimestamp(less);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<List<OfflineFormData>>() {
      @Override
      public List<OfflineFormData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
          final int _cursorIndexOfFormTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template_id");
          final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
          final int _cursorIndexOfCreatedUserFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_firstname");
          final int _cursorIndexOfCreatedUserLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_user_lastname");
          final int _cursorIndexOfFormTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template");
          final int _cursorIndexOfThing = CursorUtil.getColumnIndexOrThrow(_cursor, "thing");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final List<OfflineFormData> _result = new ArrayList<OfflineFormData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineFormData _item;
            final URI _tmpId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp_1);
            final boolean _tmpSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_2 != 0;
            final URI _tmpWorkspaceId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_3);
            final URI _tmpThingId;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfThingId)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfThingId);
            }
            _tmpThingId = Converters.fromStringToURI(_tmp_4);
            final URI _tmpFormTemplateId;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFormTemplateId)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFormTemplateId);
            }
            _tmpFormTemplateId = Converters.fromStringToURI(_tmp_5);
            final Date _tmpCreationDate;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfCreationDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfCreationDate);
            }
            _tmpCreationDate = Converters.fromTimestamp(_tmp_6);
            final URI _tmpCreatedBy;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfCreatedBy);
            }
            _tmpCreatedBy = Converters.fromStringToURI(_tmp_7);
            final String _tmpCreatedUserFirstName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserFirstName)) {
              _tmpCreatedUserFirstName = null;
            } else {
              _tmpCreatedUserFirstName = _cursor.getString(_cursorIndexOfCreatedUserFirstName);
            }
            final String _tmpCreatedUserLastName;
            if (_cursor.isNull(_cursorIndexOfCreatedUserLastName)) {
              _tmpCreatedUserLastName = null;
            } else {
              _tmpCreatedUserLastName = _cursor.getString(_cursorIndexOfCreatedUserLastName);
            }
            final String _tmpFormTemplate;
            if (_cursor.isNull(_cursorIndexOfFormTemplate)) {
              _tmpFormTemplate = null;
            } else {
              _tmpFormTemplate = _cursor.getString(_cursorIndexOfFormTemplate);
            }
            final String _tmpThing;
            if (_cursor.isNull(_cursorIndexOfThing)) {
              _tmpThing = null;
            } else {
              _tmpThing = _cursor.getString(_cursorIndexOfThing);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item = new OfflineFormData(_tmpId,_tmpSynced,_tmpWorkspaceId,_tmpThingId,_tmpFormTemplateId,_tmpCreationDate,_tmpCreatedBy,_tmpCreatedUserFirstName,_tmpCreatedUserLastName,_tmpFormTemplate,_tmpThing,_tmpData);
            _result.add(_item);
          }
          // As with the other date queries, rows with unparseable or NULL creation_date are absent
          // from this list.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs synchronously on the caller's thread and returns the row count directly, unlike the Rx
   * methods. The pooled query is released in finally right after use, because no later
   * subscription can reuse it.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM t_form_data";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if this blocking call is made while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so the 0 fallback only covers an empty cursor; for
      // an empty table getInt(0) already reads 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the query is released, so the pooled object goes back only
      // after its results are no longer read.
      _statement.release();
    }
  }

  /**
   * Lists converter instances that must be supplied to Room when the database is built; it is
   * empty because this class calls Converters only through static methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
