/*
 * Stores things in t_thing: a URI id, a workspace URI, an optional ubcode, a data string and an
 * initial state string. URIs are turned into text through Converters on write and back on read.
 * One INSERT OR REPLACE adapter serves both insert overloads, and two DELETE statements, for all
 * rows and for one workspace, are compiled once and reused. There are two lookups with different
 * handling of a missing row: the lookup by id returns a Maybe that completes empty, while the
 * lookup by ubcode returns a Single that fails. The Rx sources run their SQL only when subscribed,
 * while ingest blocks the calling thread.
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
import com.jalrilio.openbleam.services.offline.data.model.OfflineThing;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of OfflineThingDao over t_thing. Each write runs in its own transaction, and ingest
 * runs all its inserts in one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineThingDao_Impl extends OfflineThingDao {
  // Database shared by every statement, cursor and transaction in this DAO.
  private final RoomDatabase __db;

  // Shared by both insert overloads; OR REPLACE swaps in the new row when its key clashes with an
  // existing one.
  private final EntityInsertionAdapter<OfflineThing> __insertionAdapterOfOfflineThing;

  // Reusable DELETE of all things, acquired and released inside deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable DELETE filtered on the workspaceId column, rebound on every deleteAllByWorkspace
  // call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByWorkspace;

  public OfflineThingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineThing = new EntityInsertionAdapter<OfflineThing>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_thing` (`id`,`workspaceId`,`ubcode`,`data`,`initialState`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineThing value) {
        final String _tmp;
        // Both URIs are converted to strings first, and a null result is bound as SQL NULL.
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
        // A null ubcode is stored as NULL, which is the state that findByWorkspaceAndUnpaired
        // selects.
        if (value.getUbcode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUbcode());
        }
        if (value.getData() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getData());
        }
        if (value.getInitialState() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInitialState());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_thing";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByWorkspace = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_thing WHERE workspaceId = ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final OfflineThing thing) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Each subscription inserts again; an exception skips setTransactionSuccessful, so
        // endTransaction rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfOfflineThing.insert(thing);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insert(final List<OfflineThing> things) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list commits or rolls back together; an empty list commits nothing.
          __insertionAdapterOfOfflineThing.insert(things);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void ingest(final Observable<OfflineThing> things) {
    // Whatever the superclass ingest does runs inside this single transaction, which commits only
    // if that call returns without throwing.
    __db.beginTransaction();
    try {
      OfflineThingDao_Impl.super.ingest(things);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Maybe<OfflineThing> getOne(final URI id) {
    // LIMIT 1 keeps at most one row; a null converted id binds NULL, which never matches id = ?.
    final String _sql = "SELECT * FROM t_thing WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.fromURIToString(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Maybe.fromCallable treats a null return as no value, so a missing row completes the Maybe
    // empty instead of raising an error.
    return Maybe.fromCallable(new Callable<OfflineThing>() {
      @Override
      public OfflineThing call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name, so the order of SELECT * does not matter; a missing
          // column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspaceId");
          final int _cursorIndexOfUbcode = CursorUtil.getColumnIndexOrThrow(_cursor, "ubcode");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfInitialState = CursorUtil.getColumnIndexOrThrow(_cursor, "initialState");
          final OfflineThing _result;
          if(_cursor.moveToFirst()) {
            final URI _tmpId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfId);
            }
            // The id text, or null for a NULL column, is turned back into a URI by the converter,
            // and the same is done for workspaceId.
            _tmpId = Converters.fromStringToURI(_tmp_1);
            final URI _tmpWorkspaceId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfWorkspaceId);
            }
            _tmpWorkspaceId = Converters.fromStringToURI(_tmp_2);
            final String _tmpUbcode;
            if (_cursor.isNull(_cursorIndexOfUbcode)) {
              _tmpUbcode = null;
            } else {
              _tmpUbcode = _cursor.getString(_cursorIndexOfUbcode);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            final String _tmpInitialState;
            if (_cursor.isNull(_cursorIndexOfInitialState)) {
              _tmpInitialState = null;
            } else {
              _tmpInitialState = _cursor.getString(_cursorIndexOfInitialState);
            }
            // The constructor arguments follow the same five columns the adapter writes.
            _result = new OfflineThing(_tmpId,_tmpWorkspaceId,_tmpUbcode,_tmpData,_tmpInitialState);
          } else {
            _result = null;
          }
          // null here is not an error for a Maybe; it means the source completes without a value.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement stays bound for repeated subscriptions and goes back to the pool only when
        // the callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Single<OfflineThing> getOne(final String ubcode) {
    // Matches on ubcode rather than id. A null ubcode binds NULL, and ubcode = NULL is never true,
    // so unpaired things cannot be found this way and the Single fails.
    final String _sql = "SELECT * FROM t_thing WHERE ubcode = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ubcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ubcode);
    }
    return RxRoom.createSingle(new Callable<OfflineThing>() {
      @Override
      public OfflineThing call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspaceId");
          final int _cursorIndexOfUbcode = CursorUtil.getColumnIndexOrThrow(_cursor, "ubcode");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfInitialState = CursorUtil.getColumnIndexOrThrow(_cursor, "initialState");
          final OfflineThing _result;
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
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            final String _tmpInitialState;
            if (_cursor.isNull(_cursorIndexOfInitialState)) {
              _tmpInitialState = null;
            } else {
              _tmpInitialState = _cursor.getString(_cursorIndexOfInitialState);
            }
            _result = new OfflineThing(_tmpId,_tmpWorkspaceId,_tmpUbcode,_tmpData,_tmpInitialState);
          } else {
            _result = null;
          }
          // Unlike the lookup by id, a missing row here fails the Single with an
          // EmptyResultSetException carrying the SQL.
          if(_result == null) {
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
  public Single<Integer> deleteAll() {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Emits the number of rows removed, for example 0 when the table is already empty.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, on success or failure, so the statement is free
          // for the next call.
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
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByWorkspace.acquire();
        int _argIndex = 1;
        final String _tmp;
        // The argument is converted and bound at subscription time. A null result binds NULL,
        // which matches no row, so the Single emits 0.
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
          // Returned after endTransaction so the next call can rebind the shared statement with
          // its own workspace.
          __preparedStmtOfDeleteAllByWorkspace.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<OfflineThing>> findByWorkspaceAndUnpaired(final URI workspaceId) {
    // Selects the workspace's rows whose ubcode is NULL. There is no ORDER BY, so SQL does not fix
    // the row order, and no match gives an empty list.
    final String _sql = "SELECT * FROM t_thing WHERE workspaceId = ? AND ubcode IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.fromURIToString(workspaceId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<List<OfflineThing>>() {
      @Override
      public List<OfflineThing> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspaceId");
          final int _cursorIndexOfUbcode = CursorUtil.getColumnIndexOrThrow(_cursor, "ubcode");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final int _cursorIndexOfInitialState = CursorUtil.getColumnIndexOrThrow(_cursor, "initialState");
          // getCount sizes the list to the number of matching rows before the loop fills it.
          final List<OfflineThing> _result = new ArrayList<OfflineThing>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineThing _item;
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
            final String _tmpUbcode;
            if (_cursor.isNull(_cursorIndexOfUbcode)) {
              _tmpUbcode = null;
            } else {
              _tmpUbcode = _cursor.getString(_cursorIndexOfUbcode);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            final String _tmpInitialState;
            if (_cursor.isNull(_cursorIndexOfInitialState)) {
              _tmpInitialState = null;
            } else {
              _tmpInitialState = _cursor.getString(_cursorIndexOfInitialState);
            }
            // Each row becomes a fresh OfflineThing; because of the WHERE clause, ubcode is always
            // null here.
            _item = new OfflineThing(_tmpId,_tmpWorkspaceId,_tmpUbcode,_tmpData,_tmpInitialState);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement stays bound across subscriptions and goes back to Room's pool once the
        // callable is collected.
        _statement.release();
      }
    });
  }

  // Empty: this DAO lists no required type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
