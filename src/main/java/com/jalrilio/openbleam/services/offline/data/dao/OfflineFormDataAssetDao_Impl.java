/*
 * Reads and writes form data asset rows, each holding an id, a synced flag and a path, in
 * t_form_data_asset. The constructor builds one INSERT OR REPLACE adapter and one DELETE
 * statement, and every later call reuses them against the same RoomDatabase. The synced flag is
 * stored as 1 or 0, and the two synced filters bind their boolean argument the same way so the
 * comparison matches. A no-row lookup fails with an error, while the synced list query returns an
 * empty list instead.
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

import com.jalrilio.openbleam.services.offline.data.model.OfflineFormDataAsset;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of OfflineFormDataAssetDao over t_form_data_asset. The Rx methods run their SQL on
 * subscription; getCountBySynced runs at once on the caller's thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineFormDataAssetDao_Impl extends OfflineFormDataAssetDao {
  // Database that every statement, cursor and transaction in this DAO runs against.
  private final RoomDatabase __db;

  // Reused by both insert overloads; because of OR REPLACE, a new row whose key clashes with an
  // existing row replaces that row instead of failing.
  private final EntityInsertionAdapter<OfflineFormDataAsset> __insertionAdapterOfOfflineFormDataAsset;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OfflineFormDataAssetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineFormDataAsset = new EntityInsertionAdapter<OfflineFormDataAsset>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_form_data_asset` (`id`,`synced`,`path`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineFormDataAsset value) {
        // A null id is bound as SQL NULL, since bindString is only given non-null values.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final int _tmp;
        // Stored as 1 for true and 0 for false, the same encoding findBySynced and
        // getCountBySynced bind.
        _tmp = value.getSynced() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
      }
    };
    // Compiled once and handed out through acquire and release in deleteAll, so repeated deletes
    // share one statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_form_data_asset";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final OfflineFormDataAsset event) {
    // Nothing is written until the Completable is subscribed, and each new subscription inserts
    // the row again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction is marked successful only after the insert returns, so an exception
        // skips setTransactionSuccessful and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfOfflineFormDataAsset.insert(event);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insert(final List<OfflineFormDataAsset> events) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction: if any row fails, none of the list is kept,
          // and an empty list commits nothing.
          __insertionAdapterOfOfflineFormDataAsset.insert(events);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<OfflineFormDataAsset> getOne(final String id) {
    // LIMIT 1 returns at most one row. A null id binds NULL, and id = NULL is never true in SQL,
    // so that Single always fails with EmptyResultSetException.
    final String _sql = "SELECT * FROM t_form_data_asset WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // The callable keeps the bound statement, so each subscription runs the same query again; the
    // statement goes back to Room's pool only in finalize, once the callable is collected.
    return RxRoom.createSingle(new Callable<OfflineFormDataAsset>() {
      @Override
      public OfflineFormDataAsset call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name, so the mapping does not depend on the column order of
          // SELECT *; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final OfflineFormDataAsset _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final boolean _tmpSynced;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSynced);
            // Any nonzero value reads as true, so a stored 2 would also give synced = true.
            _tmpSynced = _tmp != 0;
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            _result = new OfflineFormDataAsset(_tmpId,_tmpSynced,_tmpPath);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing row is reported as an EmptyResultSetException
          // that carries the SQL text.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed on both the normal and the exception path; the pooled statement stays held for
          // later subscriptions.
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
    // Runs on subscription and emits the number of rows the DELETE removed, for example 0 on an
    // empty table.
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, whether it committed or rolled back, so the next
          // deleteAll can acquire the same statement.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<OfflineFormDataAsset>> findBySynced(final boolean synced) {
    // Results are ordered by id, and when no row matches, the Single emits an empty list rather
    // than an error.
    final String _sql = "SELECT * FROM t_form_data_asset WHERE synced = ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = synced ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return RxRoom.createSingle(new Callable<List<OfflineFormDataAsset>>() {
      @Override
      public List<OfflineFormDataAsset> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          // getCount sizes the list to the number of matching rows before the loop fills it.
          final List<OfflineFormDataAsset> _result = new ArrayList<OfflineFormDataAsset>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineFormDataAsset _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final boolean _tmpSynced;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_1 != 0;
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            _item = new OfflineFormDataAsset(_tmpId,_tmpSynced,_tmpPath);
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
  public long getCountBySynced(final boolean synced) {
    final String _sql = "SELECT COUNT(*) FROM t_form_data_asset WHERE synced = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = synced ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Room's check that this blocking query is not being run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) yields exactly one row even on an empty table, so the 0 branch only covers a
      // cursor that has no row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // This statement is used only once, so it goes back to the pool right after the cursor
      // closes.
      _statement.release();
    }
  }

  // Empty: this DAO lists no required type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
