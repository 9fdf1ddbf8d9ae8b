/*
 * Stores and reads OfflineUser rows in t_user through Room and returns RxJava types. insert and
 * deleteAll do nothing until their Completable or Single is subscribed. getOne binds its id at
 * call time and queries again on each subscription. ingest runs at once on the calling thread. The
 * id passes through Converters as a string in both directions, while data is stored as is, and the
 * constructor builds the insertion adapter and delete statement once for every call to reuse.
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
import com.jalrilio.openbleam.services.offline.data.model.OfflineUser;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of OfflineUserDao over t_user. Each write runs in its own transaction, and ingest
 * runs all its inserts in one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineUserDao_Impl extends OfflineUserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OfflineUser> __insertionAdapterOfOfflineUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OfflineUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineUser = new EntityInsertionAdapter<OfflineUser>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with a stored one on a unique or primary key
        // replaces it instead of failing the insert.
        return "INSERT OR REPLACE INTO `t_user` (`id`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineUser value) {
        final String _tmp;
        // Placeholder 1 is id and 2 is data, in the order of the column list. A null from the
        // converter, or a null data, is bound as SQL NULL.
        _tmp = Converters.fromURIToString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_user";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final OfflineUser user) {
    // fromCallable defers the write, so nothing reaches the table until subscription, and each
    // further subscription inserts again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfOfflineUser.insert(user);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void ingest(final Observable<OfflineUser> users) {
    // The transaction is open only while the inherited ingest runs. If that throws, the success
    // mark below is skipped and everything it inserted is rolled back together.
    __db.beginTransaction();
    try {
      OfflineUserDao_Impl.super.ingest(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<OfflineUser> getOne(final URI id) {
    final String _sql = "SELECT * FROM t_user WHERE id = ? LIMIT 1";
    // The query comes from Room's pool with one argument slot and is bound here once, so every
    // subscription queries the same id. It goes back to the pool only in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.fromURIToString(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<OfflineUser>() {
      @Override
      public OfflineUser call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter, and a
          // missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final OfflineUser _result;
          if(_cursor.moveToFirst()) {
            final URI _tmpId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp_1);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _result = new OfflineUser(_tmpId,_tmpData);
          } else {
            _result = null;
          }
          // When there is no row, for example for an id never inserted, the Single fails with this
          // exception, whose message carries the SQL, because a Single cannot emit null.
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
        // This is the shared compiled DELETE. Releasing it in the finally, after the transaction
        // ends, returns it even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // The number of rows removed, for example 3 for a table of three users, or 0 on an empty
          // table.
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

  // Empty because the conversions above are direct static calls on Converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
