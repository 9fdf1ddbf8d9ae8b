/*
 * Saves and loads offline state records, each an integer id, a date and an offline flag, in
 * t_state. insert writes through an INSERT OR REPLACE adapter inside its own transaction. getOne
 * takes a pooled query, maps the first row if there is one, and returns the query to the pool
 * before it returns. The date goes through Converters in both directions, and the flag is stored
 * as 1 or 0.
 */
package com.jalrilio.openbleam.services.offline.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalrilio.openbleam.services.common.data.Converters;
import com.jalrilio.openbleam.services.offline.data.model.OfflineState;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Room implementation of OfflineStateDao over t_state. Both methods run at once on the caller's thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineStateDao_Impl extends OfflineStateDao {
  // Database used for the transaction in insert and the query in getOne.
  private final RoomDatabase __db;

  // Writes the three columns; an existing row with a clashing key is replaced instead of failing.
  private final EntityInsertionAdapter<OfflineState> __insertionAdapterOfOfflineState;

  public OfflineStateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineState = new EntityInsertionAdapter<OfflineState>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `t_state` (`id`,`date`,`offline`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineState value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // The date is stored as the string Converters.dateToTimestamp returns, and a null result
        // becomes SQL NULL.
        _tmp = Converters.dateToTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final int _tmp_1;
        // true is stored as 1 and false as 0.
        _tmp_1 = value.getOffline() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
      }
    };
  }

  @Override
  public void insert(final OfflineState offlineState) {
    // Room's check that this blocking write is not inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfflineState.insert(offlineState);
      // Reached only if the insert did not throw; otherwise endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public OfflineState getOne(final int id) {
    // When no row has this id, the method returns null rather than throwing, so callers must check
    // for null.
    final String _sql = "SELECT * FROM t_state WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "offline");
      final OfflineState _result;
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Date _tmpDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        // The stored date string, or null for a NULL column, is turned back into a Date by the
        // converter.
        _tmpDate = Converters.fromTimestamp(_tmp);
        final boolean _tmpOffline;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfOffline);
        // Any nonzero stored value reads as offline = true.
        _tmpOffline = _tmp_1 != 0;
        _result = new OfflineState(_tmpId,_tmpDate,_tmpOffline);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query goes back to the pool only after the cursor is closed, on success and on error
      // alike.
      _statement.release();
    }
  }

  // Empty: this DAO lists no required type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
