/*
 * Implements the Room data access for the t_bleam table, whose rows hold an id, a workspace_id and
 * a ubcode, with URIs stored as strings through Converters. Inserts and deletes are wrapped in
 * RxJava Completable or Single callables that open a transaction only when subscribed, while
 * ingest runs the superclass logic synchronously inside one transaction. Delete statements are
 * compiled once and shared, acquired and released around each run. The two getOne lookups bind
 * their argument when called, run the query on subscription and fail with EmptyResultSetException
 * when no row matches.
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
import com.jalrilio.openbleam.services.offline.data.model.OfflineBleam;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class OfflineBleamDao_Impl extends OfflineBleamDao {
  private final RoomDatabase db;

  /**
   * INSERT OR REPLACE means a row conflicting on a key constraint is replaced instead of making
   * the insert fail.
   */
  private final EntityInsertionAdapter<OfflineBleam> insertionAdapterOfOfflineBleam;

  /**
   * Shared statements are compiled once; acquire and release around each use lets the same
   * statement be reused across subscriptions.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement preparedStmtOfDeleteAllByWorkspace;

  public OfflineBleamDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfOfflineBleam = new EntityInsertionAdapter<OfflineBleam>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 3 follow the column order id, workspace_id, ubcode, which bind below
        // must match.
        return "INSERT OR REPLACE INTO `t_bleam` (`id`,`workspace_id`,`ubcode`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineBleam value) {
        // A null id or workspace URI is bound as SQL NULL rather than passed to bindString.
        final String _tmp;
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
        if (value.getUbcode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUbcode());
        }
      }
    };
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_bleam";
        return _query;
      }
    };
    this.preparedStmtOfDeleteAllByWorkspace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_bleam WHERE workspace_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final OfflineBleam bleam) {
    // Nothing touches the database until the Completable is subscribed; without
    // setTransactionSuccessful before endTransaction the insert is rolled back.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          insertionAdapterOfOfflineBleam.insert(bleam);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insert(final List<OfflineBleam> bleams) {
    // All rows go in one transaction, so an exception on any row rolls back the whole list; an
    // empty list commits nothing.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          insertionAdapterOfOfflineBleam.insert(bleams);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public void ingest(final Observable<OfflineBleam> bleams) {
    // Runs on the caller's thread at once, not on subscription; whatever the superclass ingest
    // writes is committed together only if it returns without throwing.
    db.beginTransaction();
    try {
      OfflineBleamDao_Impl.super.ingest(bleams);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public Single<Integer> deleteAll() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The finally block returns the statement to the shared pool even when the delete throws.
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
          // The result is the number of rows removed, for example 3 when the table held three
          // bleams and 0 when it was empty.
          final Integer _result = _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
          preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteAllByWorkspace(final URI workspaceId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAllByWorkspace.acquire();
        final String _tmp;
        // A null workspace binds NULL, and workspace_id = NULL matches no row in SQL, so the
        // Single emits 0.
        _tmp = Converters.fromURIToString(workspaceId);
        if (_tmp == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, _tmp);
        }
        db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
          preparedStmtOfDeleteAllByWorkspace.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<OfflineBleam> getOne(final URI id) {
    final String _sql = "SELECT * FROM t_bleam where id = ?";
    // The query is acquired and bound eagerly at call time, but only executed each time the
    // returned Single is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.fromURIToString(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<OfflineBleam>() {
      @Override
      public OfflineBleam call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are looked up by name, so a missing column throws instead of reading
          // the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfUbcode = CursorUtil.getColumnIndexOrThrow(_cursor, "ubcode");
          final OfflineBleam _result;
          // Only the first row is read; any further matching rows are ignored.
          if(_cursor.moveToFirst()) {
            final URI _tmpId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp);
            final URI _tmpWorkspaceId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_1);
            final String _tmpUbcode;
            if (_cursor.isNull(_cursorIndexOfUbcode)) {
              _tmpUbcode = null;
            } else {
              _tmpUbcode = _cursor.getString(_cursorIndexOfUbcode);
            }
            _result = new OfflineBleam(_tmpId,_tmpWorkspaceId,_tmpUbcode);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty result becomes an error carrying the SQL text.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
  public Single<OfflineBleam> getOne(final String ubcode) {
    // A null ubcode binds NULL, and ubcode = NULL never matches, so that Single always fails with
    // EmptyResultSetException.
    final String _sql = "SELECT * FROM t_bleam where ubcode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ubcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ubcode);
    }
    return RxRoom.createSingle(new Callable<OfflineBleam>() {
      @Override
      public OfflineBleam call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspace_id");
          final int _cursorIndexOfUbcode = CursorUtil.getColumnIndexOrThrow(_cursor, "ubcode");
          final OfflineBleam _result;
          // With no ORDER BY, when several rows share the ubcode the one used is whichever SQLite
          // returns first.
          if(_cursor.moveToFirst()) {
            final URI _tmpId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp);
            final URI _tmpWorkspaceId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_1);
            final String _tmpUbcode;
            if (_cursor.isNull(_cursorIndexOfUbcode)) {
              _tmpUbcode = null;
            } else {
              _tmpUbcode = _cursor.getString(_cursorIndexOfUbcode);
            }
            _result = new OfflineBleam(_tmpId,_tmpWorkspaceId,_tmpUbcode);
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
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
   * Converters is called through static methods above, so Room is given no converter classes to
   * supply.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
