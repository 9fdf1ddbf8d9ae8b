/*
 * Persists form templates in t_form_template, turning URI ids, workspace ids and label lists into
 * text through Converters on write and back through the matching Converters methods on read. One
 * INSERT OR REPLACE adapter serves both insert overloads, and two DELETE statements, one for the
 * whole table and one limited to a workspace, are compiled once and reused. Query arguments are
 * bound when a method is called, but the SQL runs only when the returned Single is subscribed.
 * ingest wraps whatever its superclass does in a transaction on this database and blocks the
 * calling thread.
 */
package com.jalrilio.openbleam.services.offline.data.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalrilio.openbleam.services.common.data.Converters;
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormTemplate;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of OfflineFormTemplateDao over t_form_template. Each write runs in its own
 * transaction, and ingest runs all its inserts in one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineFormTemplateDao_Impl extends OfflineFormTemplateDao {
  // Database that owns every statement, cursor and transaction used below.
  private final RoomDatabase __db;

  // Shared by both insert overloads; an existing row with a clashing key is replaced instead of
  // causing a failure.
  private final EntityInsertionAdapter<OfflineFormTemplate> __insertionAdapterOfOfflineFormTemplate;

  // Reusable DELETE of the whole table, acquired and released inside deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable DELETE limited to one workspace; each deleteAllByWorkspace call binds its own
  // argument before running it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByWorkspace;

  public OfflineFormTemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineFormTemplate = new EntityInsertionAdapter<OfflineFormTemplate>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_form_template` (`id`,`workspace_id`,`revision`,`labels`,`data`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineFormTemplate value) {
        final String _tmp;
        // The URI is first turned into a string by the converter, and a null result is bound as
        // SQL NULL.
        _tmp = Converters.fromURIToString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = Converters.fromURIToString(value.getWorkspaceId());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        // revision is a primitive, so it is always bound as an integer and never as NULL.
        stmt.bindLong(3, value.getRevision());
        final String _tmp_2;
        // All labels go into the single labels column as one string from
        // Converters.fromStringList; reads turn it back with Converters.fromString.
        _tmp_2 = Converters.fromStringList(value.getLabels());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        // data is stored as given, with NULL for a null value.
        if (value.getData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getData());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_form_template";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByWorkspace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_form_template WHERE workspace_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final OfflineFormTemplate formTemplate) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // An exception during the insert skips setTransactionSuccessful, so endTransaction rolls
        // the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfOfflineFormTemplate.insert(formTemplate);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insert(final List<OfflineFormTemplate> formTemplates) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The list is written in one transaction: one failing row discards the whole list, and
          // an empty list commits nothing.
          __insertionAdapterOfOfflineFormTemplate.insert(formTemplates);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void ingest(final Observable<OfflineFormTemplate> formTemplates) {
    // The superclass ingest runs inside this transaction. It is committed only if that call
    // returns normally; if it throws, endTransaction rolls back everything it wrote.
    __db.beginTransaction();
    try {
      OfflineFormTemplateDao_Impl.super.ingest(formTemplates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<OfflineFormTemplate>> findByWorkspace(final URI workspaceId) {
    // Rows are ordered by the id text. If the converted workspace id is null, NULL is bound, and
    // workspace_id = NULL never matches, so the Single emits an empty list.
    final String _sql = "SELECT * FROM t_form_template WHERE workspace_id = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.fromURIToString(workspaceId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The bound statement stays with the callable, so every subscription runs the same query
    // again; it goes back to the pool in finalize.
    return RxRoom.createSingle(new Callable<List<OfflineFormTemplate>>() {
      @Override
      public List<OfflineFormTemplate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name rather than by position; a missing one throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
          final int _cursorIndexOfLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "labels");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final List<OfflineFormTemplate> _result = new ArrayList<OfflineFormTemplate>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineFormTemplate _item;
            final URI _tmpId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfId);
            }
            // The id text, or null for a NULL column, is turned back into a URI by the converter.
            _tmpId = Converters.fromStringToURI(_tmp_1);
            final URI _tmpWorkspaceId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_2);
            final int _tmpRevision;
            // revision is read as an int, and a NULL column would read as 0 here.
            _tmpRevision = _cursor.getInt(_cursorIndexOfRevision);
            final List<String> _tmpLabels;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLabels)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLabels);
            }
            // The single labels string is split back into a list by the same converter family that
            // built it.
            _tmpLabels = Converters.fromString(_tmp_3);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            // The constructor arguments follow the same five columns the adapter writes.
            _item = new OfflineFormTemplate(_tmpId,_tmpWorkspaceId,_tmpRevision,_tmpLabels,_tmpData);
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

  @Override
  public Single<Integer> deleteAll() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // The Single emits how many rows were removed, for example 0 when the table is already
          // empty.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, on both success and failure, so the statement is
          // free for the next call.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAllByWorkspace(final URI workspaceId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The workspace id is converted and bound inside the callable, so this happens on each
        // subscription. A null conversion binds NULL, which matches no row, and the Single then
        // emits 0.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByWorkspace.acquire();
        int _argIndex = 1;
        final String _tmp;
        _tmp = Converters.fromURIToString(workspaceId);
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
          // Returning the statement after endTransaction frees it for the next call, which rebinds
          // its own argument.
          __preparedStmtOfDeleteAllByWorkspace.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<OfflineFormTemplate> getOne(final URI id) {
    // LIMIT 1 keeps at most one row; an id that matches nothing makes the Single fail rather than
    // emit null.
    final String _sql = "SELECT * FROM t_form_template WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.fromURIToString(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<OfflineFormTemplate>() {
      @Override
      public OfflineFormTemplate call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "revision");
          final int _cursorIndexOfLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "labels");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final OfflineFormTemplate _result;
          if(_cursor.moveToFirst()) {
            final URI _tmpId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp_1);
            final URI _tmpWorkspaceId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_2);
            final int _tmpRevision;
            _tmpRevision = _cursor.getInt(_cursorIndexOfRevision);
            final List<String> _tmpLabels;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLabels)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfLabels);
            }
            _tmpLabels = Converters.fromString(_tmp_3);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _result = new OfflineFormTemplate(_tmpId,_tmpWorkspaceId,_tmpRevision,_tmpLabels,_tmpData);
          } else {
            _result = null;
          }
          // A Single cannot carry null, so a missing row becomes an EmptyResultSetException
          // containing the SQL.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the pooled statement stays held so the Single can be
          // subscribed again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty: this DAO lists no required type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
