/*
 * Stores and reads OfflineEvent rows in the t_event SQLite table through Room. URI ids and Dates
 * are turned into strings by the static Converters helpers when written, and turned back when
 * read. Writes return a Completable or Single whose callable opens a transaction, runs one
 * statement and commits, so nothing touches the database until subscription, and each new
 * subscription repeats the work. Queries bind their arguments when the method is called and map
 * each cursor row into a new OfflineEvent from the columns id, type, relation_id, date and data.
 * The six statement fields are built once in the constructor and shared by every call on this
 * instance.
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
import com.jalrilio.openbleam.services.offline.data.model.OfflineEvent;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of OfflineEventDao over t_event. The Rx methods run their SQL on subscription;
 * getCount and getCountByType run at once on the caller's thread.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineEventDao_Impl extends OfflineEventDao {
  // The database that every statement, query and transaction in this class runs against; the
  // adapter and shared statements below are also built on it.
  private final RoomDatabase __db;

  // Compiles the upsert once and rebinds it for each entity; bind positions 1 to 5 follow the
  // column list in its query.
  private final EntityInsertionAdapter<OfflineEvent> __insertionAdapterOfOfflineEvent;

  // Each SharedSQLiteStatement keeps one compiled DELETE that callers acquire, bind, run and
  // release; Room hands out a fresh statement while the cached one is in use, so concurrent
  // deletes do not overwrite each other's bindings.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  // Its query has an id placeholder and a relation_id placeholder, and
  // deleteByIdAndAllRelationAndDate fills both from the same argument.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdAndAllRelationAndDate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByRelationIdAndPosterior;

  public OfflineEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineEvent = new EntityInsertionAdapter<OfflineEvent>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row clashing with the new one on a unique or primary-key column is
        // removed and the new row written, so saving an event again with the same key overwrites
        // it instead of failing.
        return "INSERT OR REPLACE INTO `t_event` (`id`,`type`,`relation_id`,`date`,`data`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineEvent value) {
        // Each nullable value is bound as SQL NULL rather than passed to bindString, which rejects
        // a Java null.
        final String _tmp;
        _tmp = Converters.fromURIToString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        final String _tmp_1;
        _tmp_1 = Converters.fromURIToString(value.getRelationId());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        // The date column holds whatever string Converters.dateToTimestamp returns, so every date
        // comparison and ORDER BY date below works on these stored values, not on Date objects.
        _tmp_2 = Converters.dateToTimestamp(value.getDate());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        if (value.getData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getData());
        }
      }
    };
    // With no WHERE clause this clears the table, and deleteAll reports how many rows went.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_event";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_event WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_event WHERE type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByIdAndAllRelationAndDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Either condition alone is enough for a row to be deleted.
        final String _query = "DELETE FROM t_event WHERE id = ? OR (relation_id = ? AND date > ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByRelationIdAndPosterior = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict, so a row whose date equals the bound date is kept.
        final String _query = "DELETE FROM t_event WHERE relation_id = ? AND date > ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final OfflineEvent event) {
    // fromCallable defers the work to subscription; call returning null completes the Completable,
    // and an exception from it becomes onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Even a single insert runs in a transaction, so a failure in bind or insert leaves the
        // table unchanged, because endTransaction rolls back when setTransactionSuccessful was not
        // reached.
        __db.beginTransaction();
        try {
          __insertionAdapterOfOfflineEvent.insert(event);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insert(final List<OfflineEvent> events) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // All events share one transaction: if the third of five inserts throws, the first two
          // are rolled back as well; an empty list commits a transaction that changes nothing.
          __insertionAdapterOfOfflineEvent.insert(events);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<OfflineEvent>> findAllByDateDesc() {
    // SQLite sorts NULL below every other value, so rows with a NULL date come last in this
    // descending order.
    final String _sql = "SELECT * FROM t_event ORDER BY date DESC";
    // The query comes from Room's shared pool and is returned only in finalize below, so it stays
    // bound to the returned Single and is reused by every subscription to it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<OfflineEvent>>() {
      @Override
      public List<OfflineEvent> call() throws Exception {
        // The cursor is read directly rather than copied into memory first, and no cancellation
        // signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run rather than assumed from SELECT *;
          // a missing column throws before any row is read and the Single ends in error.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          // The list is sized to the row count up front, and an empty table yields an empty list
          // rather than an error.
          final List<OfflineEvent> _result = new ArrayList<OfflineEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineEvent _item;
            final URI _tmpId;
            final String _tmp;
            // Checking isNull first keeps SQL NULL as a Java null before it reaches the converter.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final URI _tmpRelationId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRelationId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfRelationId);
            }
            _tmpRelationId = Converters.fromStringToURI(_tmp_1);
            final Date _tmpDate;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDate);
            }
            // The stored date string goes back through Converters.fromTimestamp, the counterpart
            // of the converter used when binding.
            _tmpDate = Converters.fromTimestamp(_tmp_2);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            // Constructor arguments follow the same order as the insert bindings: id, type,
            // relation id, date, data.
            _item = new OfflineEvent(_tmpId,_tmpType,_tmpRelationId,_tmpDate,_tmpData);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a converter throws partway through a
          // row.
          _cursor.close();
        }
      }

      // Releasing the pooled query only when the callable is collected keeps its bindings intact
      // for later subscriptions; releasing it earlier would let the pool reuse it for another
      // query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<OfflineEvent>> findAllByDateAsc() {
    // Uses the same mapping as findAllByDateDesc with the order reversed, so rows with a NULL date
    // come first here.
    final String _sql = "SELECT * FROM t_event ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<OfflineEvent>>() {
      @Override
      public List<OfflineEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          // A table with no rows gives an empty list.
          final List<OfflineEvent> _result = new ArrayList<OfflineEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineEvent _item;
            final URI _tmpId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final URI _tmpRelationId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRelationId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfRelationId);
            }
            _tmpRelationId = Converters.fromStringToURI(_tmp_1);
            final Date _tmpDate;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfDate);
            }
            _tmpDate = Converters.fromTimestamp(_tmp_2);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item = new OfflineEvent(_tmpId,_tmpType,_tmpRelationId,_tmpDate,_tmpData);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, as in the other list queries.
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
  public Single<List<OfflineEvent>> findByRelationDateAsc(final URI relationId) {
    // relation_id = NULL is never true in SQL, so a relationId that converts to null yields an
    // empty list rather than the rows that have no relation.
    final String _sql = "SELECT * FROM t_event WHERE relation_id = ? ORDER BY date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound now, when the method is called, not at subscription, so the returned
    // Single always queries the relationId given here.
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.fromURIToString(relationId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<List<OfflineEvent>>() {
      @Override
      public List<OfflineEvent> call() throws Exception {
        // The same pooled statement with its binding runs on each subscription.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final List<OfflineEvent> _result = new ArrayList<OfflineEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineEvent _item;
            final URI _tmpId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp_1);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final URI _tmpRelationId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfRelationId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfRelationId);
            }
            _tmpRelationId = Converters.fromStringToURI(_tmp_2);
            final Date _tmpDate;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfDate);
            }
            _tmpDate = Converters.fromTimestamp(_tmp_3);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item = new OfflineEvent(_tmpId,_tmpType,_tmpRelationId,_tmpDate,_tmpData);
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
  public Single<OfflineEvent> getOne(final URI id) {
    // LIMIT 1 means that if several rows share an id, only the first one the database returns is
    // mapped.
    final String _sql = "SELECT * FROM t_event WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.fromURIToString(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return RxRoom.createSingle(new Callable<OfflineEvent>() {
      @Override
      public OfflineEvent call() throws Exception {
        // The id was bound before the Single was created, as in findByRelationDateAsc.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final OfflineEvent _result;
          // moveToFirst is false only for an empty result, which is the one case where _result
          // stays null.
          if(_cursor.moveToFirst()) {
            final URI _tmpId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp_1);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final URI _tmpRelationId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfRelationId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfRelationId);
            }
            _tmpRelationId = Converters.fromStringToURI(_tmp_2);
            final Date _tmpDate;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfDate);
            }
            _tmpDate = Converters.fromTimestamp(_tmp_3);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _result = new OfflineEvent(_tmpId,_tmpType,_tmpRelationId,_tmpDate,_tmpData);
          } else {
            _result = null;
          }
          // A missing id ends the Single with EmptyResultSetException carrying the SQL text, never
          // with a null value, so callers handle an absent event through onError.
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
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM t_event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This is Room's check that the call is not made inside a suspending transaction, run before
    // the query because this method executes immediately.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always returns exactly one row, so the 0 branch only guards against a cursor with
      // no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the Rx queries, the pooled statement goes back at once because the query is already
      // finished.
      _statement.release();
    }
  }

  @Override
  public int getCountByType(final String type) {
    final String _sql = "SELECT COUNT(*) FROM t_event WHERE type = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null type binds NULL, and type = NULL matches nothing, so getCountByType(null) returns 0
    // even when rows have a NULL type.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Single<Integer> deleteAll() {
    // A Single rather than a Completable, so the caller receives the number of deleted rows, which
    // is 0 for an empty table.
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The statement is acquired inside call, so each subscription takes its own, and finally
        // releases it after the transaction ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed; the value is returned only
          // after the transaction is marked successful.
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

  @Override
  public Completable deleteById(final URI id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        final String _tmp;
        // A null id, or one the converter maps to null, binds NULL, and the delete then removes
        // nothing.
        _tmp = Converters.fromURIToString(id);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        __db.beginTransaction();
        try {
          // The affected-row count is discarded, so the Completable completes whether or not a row
          // matched.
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

  @Override
  public Completable deleteByType(final String type) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
        int _argIndex = 1;
        // As in getCountByType, a null type deletes no rows.
        if (type == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, type);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByType.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<OfflineEvent>> findEventBySameRelationAndDatePosteriorByDateDesc(final URI id, final Date date) {
    // Example: with date D bound, a row whose relation_id equals id and whose date is after D is
    // returned, newest first; a row dated exactly D or with another relation_id is not.
    final String _sql = "SELECT * FROM t_event WHERE relation_id = ? AND date > ? ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final String _tmp;
    _tmp = Converters.fromURIToString(id);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The second placeholder takes the date, converted the same way as when rows were inserted, so
    // the comparison is between like values.
    _argIndex = 2;
    final String _tmp_1;
    _tmp_1 = Converters.dateToTimestamp(date);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    return RxRoom.createSingle(new Callable<List<OfflineEvent>>() {
      @Override
      public List<OfflineEvent> call() throws Exception {
        // The same mapping as the other list queries, applied only to the filtered rows.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfRelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "relation_id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final List<OfflineEvent> _result = new ArrayList<OfflineEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OfflineEvent _item;
            final URI _tmpId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId = Converters.fromStringToURI(_tmp_2);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final URI _tmpRelationId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfRelationId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfRelationId);
            }
            _tmpRelationId = Converters.fromStringToURI(_tmp_3);
            final Date _tmpDate;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfDate);
            }
            _tmpDate = Converters.fromTimestamp(_tmp_4);
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _item = new OfflineEvent(_tmpId,_tmpType,_tmpRelationId,_tmpDate,_tmpData);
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
  public Completable deleteByIdAndAllRelationAndDate(final URI id, final Date date) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // All three arguments are bound inside call, at subscription, unlike the queries, which
        // bind when the method is called.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdAndAllRelationAndDate.acquire();
        int _argIndex = 1;
        final String _tmp;
        _tmp = Converters.fromURIToString(id);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        // The same id is converted a second time and bound to relation_id. For id X and date D,
        // this removes the row whose id is X and every row whose relation_id is X and whose date
        // is later than D.
        _argIndex = 2;
        final String _tmp_1;
        _tmp_1 = Converters.fromURIToString(id);
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp_1);
        }
        _argIndex = 3;
        final String _tmp_2;
        _tmp_2 = Converters.dateToTimestamp(date);
        // If date converts to null, the relation half compares with NULL and matches nothing, so
        // only the row whose id is itself is deleted.
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp_2);
        }
        __db.beginTransaction();
        try {
          // Both conditions are checked in one statement inside one transaction, so the event and
          // its later related events are removed together or not at all.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByIdAndAllRelationAndDate.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteByRelationIdAndPosterior(final URI relationId, final Date date) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRelationIdAndPosterior.acquire();
        int _argIndex = 1;
        final String _tmp;
        // Bound inside call at subscription time, as in the other delete methods.
        _tmp = Converters.fromURIToString(relationId);
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp);
        }
        _argIndex = 2;
        final String _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(date);
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, _tmp_1);
        }
        __db.beginTransaction();
        try {
          // Removes the same rows as the relation half of deleteByIdAndAllRelationAndDate, but has
          // no id clause, so a row with id equal to relationId stays unless its own relation_id
          // and date also match.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByRelationIdAndPosterior.release(_stmt);
        }
      }
    });
  }

  // Reports no converter classes that must be supplied to the database, since Converters is only
  // reached through static calls.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
