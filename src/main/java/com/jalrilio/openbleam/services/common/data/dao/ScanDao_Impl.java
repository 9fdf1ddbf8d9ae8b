/*
 * Maps Scan objects to rows of the t_scan table and back, flattening a Scan's optional Thing and
 * Bleam into their own columns. Writes (insert, update, delete and the three filtered deletes) run
 * synchronously, each inside its own transaction, and must not be called from a suspending
 * transaction. The two reads bind their arguments at once but only query when the returned Single
 * is subscribed, rebuilding each row into a Scan through the same Converters used for writing.
 * Column names and bind positions in the SQL strings must match between writer and reader, since
 * reads look columns up by name and writes bind by position.
 */
package com.jalrilio.openbleam.services.common.data.dao;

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
import com.jalrilio.openbleam.services.common.data.model.Bleam;
import com.jalrilio.openbleam.services.common.data.model.Scan;
import com.jalrilio.openbleam.services.common.data.model.Thing;

import io.reactivex.Single;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScanDao_Impl implements ScanDao {
  // Database handle shared by every adapter, statement and query below; all transactions and
  // cursor queries go through it.
  private final RoomDatabase __db;

  // Writes a whole Scan into the 19 columns listed in its query; created once here and reused for
  // every insert call.
  private final EntityInsertionAdapter<Scan> __insertionAdapterOfScan;

  // Deletes by the id column alone, so only the Scan's id matters when deleting.
  private final EntityDeletionOrUpdateAdapter<Scan> __deletionAdapterOfScan;

  // Rewrites all 19 columns of the row whose id matches, binding the id twice: once as a new value
  // and once in the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<Scan> __updateAdapterOfScan;

  // Precompiled single-argument statements are acquired and released per call, letting repeated
  // deletes reuse one compiled statement instead of preparing SQL each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByThingId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUbcode;

  // Despite the field name, this statement removes only the rows whose user_id matches the bound
  // value, not the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds every adapter and shared statement up front; none of them touches the database until
  // one of the DAO methods is called.
  public ScanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScan = new EntityInsertionAdapter<Scan>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique or primary key is removed and the new
        // one written in its place, so insert also serves as an upsert.
        return "INSERT OR REPLACE INTO `t_scan` (`date_created`,`date_updated`,`cover_design_url`,`cover_design_md5`,`cover_template_url`,`cover_template_md5`,`bindings`,`cover_sources`,`user_id`,`event_id`,`id`,`thing_id`,`thing_name`,`thing_image_url`,`thing_metadataAttributes`,`workspaceId`,`ubcode`,`image_href`,`externalId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameter positions 1 to 19 follow the column order of the INSERT above; reordering either
      // side without the other writes values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, Scan value) {
        // Dates are stored as strings produced by Converters; a null date, or a null string from
        // the converter, is written as SQL NULL.
        final String _tmp = Converters.dateToTimestamp(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1 = Converters.dateToTimestamp(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        // Plain string fields are bound directly, with null mapped to bindNull because a string
        // bind does not take null.
        if (value.getCoverDesignUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCoverDesignUrl());
        }
        if (value.getCoverDesignMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCoverDesignMd5());
        }
        if (value.getCoverTemplateUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCoverTemplateUrl());
        }
        if (value.getCoverTemplateMd5() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCoverTemplateMd5());
        }
        if (value.getBindings() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBindings());
        }
        if (value.getCoverSources() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCoverSources());
        }
        // URIs are turned into strings before binding; reads turn them back with fromStringToURI,
        // so the two converters must stay inverse for round trips to keep ids equal.
        final String _tmp_2 = Converters.fromURIToString(value.getUserId());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        final String _tmp_3 = Converters.fromURIToString(value.getEventId());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        final String _tmp_4 = Converters.fromURIToString(value.getId());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        // Thing is embedded: its five fields occupy positions 12 to 16 of the same row rather than
        // a separate table.
        final Thing _tmpThing = value.getThing();
        if (_tmpThing != null) {
          final String _tmp_5 = Converters.fromURIToString(_tmpThing.getId());
          if (_tmp_5 == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmp_5);
          }
          if (_tmpThing.getName() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpThing.getName());
          }
          if (_tmpThing.getImage_url() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpThing.getImage_url());
          }
          // The metadata map is serialized to one string column; reads parse it back with
          // fromStringToMapOfStringString.
          final String _tmp_6 = Converters.fromMapOfStringStringToString(_tmpThing.getMetadataAttributes());
          if (_tmp_6 == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmp_6);
          }
          final String _tmp_7 = Converters.fromURIToString(_tmpThing.getWorkspaceId());
          if (_tmp_7 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmp_7);
          }
        } else {
          // With no Thing, all five Thing columns are cleared, so a replaced row never keeps the
          // old Thing's values. On read, a row with all five null yields a null Thing.
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        // Bleam fills positions 17 to 19. On read a Bleam object is always built, so a Scan stored
        // with a null Bleam is read back with a Bleam whose three fields are null.
        final Bleam _tmpBleam = value.getBleam();
        if (_tmpBleam != null) {
          if (_tmpBleam.getUbcode() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpBleam.getUbcode());
          }
          if (_tmpBleam.getImageHref() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpBleam.getImageHref());
          }
          if (_tmpBleam.getExternalId() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpBleam.getExternalId());
          }
        } else {
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
      }
    };
    // Binding only the id keeps deletion independent of every other field of the passed Scan.
    this.__deletionAdapterOfScan = new EntityDeletionOrUpdateAdapter<Scan>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `t_scan` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scan value) {
        // If the id converts to null, NULL is bound and `id = NULL` is never true in SQL, so no
        // row is deleted.
        final String _tmp = Converters.fromURIToString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
      }
    };
    // Shares the 19-column binding order of the insert adapter and adds a twentieth parameter for
    // the WHERE clause.
    this.__updateAdapterOfScan = new EntityDeletionOrUpdateAdapter<Scan>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and raise an error instead of
        // replacing or skipping rows; a Scan whose id matches no row updates nothing and raises no
        // error.
        return "UPDATE OR ABORT `t_scan` SET `date_created` = ?,`date_updated` = ?,`cover_design_url` = ?,`cover_design_md5` = ?,`cover_template_url` = ?,`cover_template_md5` = ?,`bindings` = ?,`cover_sources` = ?,`user_id` = ?,`event_id` = ?,`id` = ?,`thing_id` = ?,`thing_name` = ?,`thing_image_url` = ?,`thing_metadataAttributes` = ?,`workspaceId` = ?,`ubcode` = ?,`image_href` = ?,`externalId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scan value) {
        // Positions 1 to 19 repeat the insert binding exactly; a change to one bind method needs
        // the same change in the other.
        final String _tmp = Converters.dateToTimestamp(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1 = Converters.dateToTimestamp(value.getUpdatedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        if (value.getCoverDesignUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCoverDesignUrl());
        }
        if (value.getCoverDesignMd5() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCoverDesignMd5());
        }
        if (value.getCoverTemplateUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCoverTemplateUrl());
        }
        if (value.getCoverTemplateMd5() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCoverTemplateMd5());
        }
        if (value.getBindings() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBindings());
        }
        if (value.getCoverSources() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCoverSources());
        }
        final String _tmp_2 = Converters.fromURIToString(value.getUserId());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
        final String _tmp_3 = Converters.fromURIToString(value.getEventId());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_3);
        }
        final String _tmp_4 = Converters.fromURIToString(value.getId());
        if (_tmp_4 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_4);
        }
        // Same flattening as the insert: a null Thing clears columns 12 to 16 of the updated row.
        final Thing _tmpThing = value.getThing();
        if (_tmpThing != null) {
          final String _tmp_5 = Converters.fromURIToString(_tmpThing.getId());
          if (_tmp_5 == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmp_5);
          }
          if (_tmpThing.getName() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpThing.getName());
          }
          if (_tmpThing.getImage_url() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpThing.getImage_url());
          }
          final String _tmp_6 = Converters.fromMapOfStringStringToString(_tmpThing.getMetadataAttributes());
          if (_tmp_6 == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmp_6);
          }
          final String _tmp_7 = Converters.fromURIToString(_tmpThing.getWorkspaceId());
          if (_tmp_7 == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmp_7);
          }
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        final Bleam _tmpBleam = value.getBleam();
        if (_tmpBleam != null) {
          if (_tmpBleam.getUbcode() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpBleam.getUbcode());
          }
          if (_tmpBleam.getImageHref() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpBleam.getImageHref());
          }
          if (_tmpBleam.getExternalId() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpBleam.getExternalId());
          }
        } else {
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
        }
        // Position 20 is the WHERE id. Because 11 and 20 come from the same getId call, the row
        // keeps its id; for id "x", the statement sets id to "x" where id is "x".
        final String _tmp_8 = Converters.fromURIToString(value.getId());
        if (_tmp_8 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_8);
        }
      }
    };
    // The three filtered deletes compare with LIKE, so % and _ inside a bound value act as
    // wildcards: binding "a_b" also removes rows holding "axb".
    this.__preparedStmtOfDeleteByThingId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_scan WHERE thing_id LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUbcode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_scan WHERE ubcode LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Filters by user_id only; rows of other users stay untouched.
        final String _query = "DELETE FROM t_scan WHERE user_id LIKE ?";
        return _query;
      }
    };
  }

  // Returns the SQLite row id of the written row; with OR REPLACE, a replaced row gets a fresh row
  // id instead of its old one.
  @Override
  public long insert(final Scan scan) {
    // Room check that throws if a blocking DAO call runs inside a coroutine-based transaction,
    // where it could deadlock.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction; if an outer transaction is already open it nests
    // inside it and only commits when the outer one does.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfScan.insertAndReturnId(scan);
      // Marking success before endTransaction is what commits; an exception thrown by the insert
      // skips this line so endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs on success and failure alike, so the transaction is never left open.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Scan scan) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the Scan and executes the DELETE, returning the affected row count, which is
      // discarded here.
      __deletionAdapterOfScan.handle(scan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Scan scan) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected row count is discarded, so callers cannot tell whether any row matched the
      // id.
      __updateAdapterOfScan.handle(scan);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every Scan whose thing_id column matches the given URI's string form under LIKE.
  @Override
  public void deleteByThingId(final URI thingId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; it must be returned with release, done in
    // the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByThingId.acquire();
    int _argIndex = 1;
    // A null URI, or one that converts to null, binds NULL, and `thing_id LIKE NULL` matches no
    // row, so nothing is deleted.
    final String _tmp = Converters.fromURIToString(thingId);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    // Arguments are bound before the transaction starts; only the execution itself is covered by
    // it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is handed back even when the delete throws;
      // skipping this would leave the shared statement marked in use.
      __preparedStmtOfDeleteByThingId.release(_stmt);
    }
  }

  // Removes rows whose ubcode matches the string under LIKE; a null ubcode binds NULL and deletes
  // nothing.
  @Override
  public void deleteByUbcode(final String ubcode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUbcode.acquire();
    int _argIndex = 1;
    if (ubcode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ubcode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUbcode.release(_stmt);
    }
  }

  // Clears one user's Scans; rows of other users remain.
  @Override
  public void deleteAll(final URI userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    final String _tmp = Converters.fromURIToString(userId);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns all of one user's Scans; the list is empty, not an error, when the user has none.
  @Override
  public Single<List<Scan>> getAllByUserOrderByUpdateDate(final URI userId) {
    // date_updated holds the converter's string form, so this ordering compares that text in
    // descending order.
    final String _sql = "SELECT * FROM t_scan WHERE user_id LIKE ? ORDER BY date_updated DESC";
    // Takes a pooled query object sized for one argument; it goes back to the pool only in
    // finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Arguments are bound now, when the method is called, so later changes to the caller's userId
    // do not affect the query.
    final String _tmp = Converters.fromURIToString(userId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // The Single runs the callable on subscription and emits its list; each new subscription
    // queries the database again with the same bound argument.
    return RxRoom.createSingle(new Callable<List<Scan>>() {
      @Override
      public List<Scan> call() throws Exception {
        // Runs the query on whatever thread subscribes; the two flags ask for no cursor copy and
        // no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name and the lookup throws if one is missing, so the table must
          // keep every column named here.
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_updated");
          final int _cursorIndexOfCoverDesignUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_design_url");
          final int _cursorIndexOfCoverDesignMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_design_md5");
          final int _cursorIndexOfCoverTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_template_url");
          final int _cursorIndexOfCoverTemplateMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_template_md5");
          final int _cursorIndexOfBindings = CursorUtil.getColumnIndexOrThrow(_cursor, "bindings");
          final int _cursorIndexOfCoverSources = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_sources");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_name");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_image_url");
          final int _cursorIndexOfMetadataAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_metadataAttributes");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspaceId");
          final int _cursorIndexOfUbcode = CursorUtil.getColumnIndexOrThrow(_cursor, "ubcode");
          final int _cursorIndexOfImageHref = CursorUtil.getColumnIndexOrThrow(_cursor, "image_href");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          // Sized with the cursor's row count so the list does not need to grow while the rows are
          // appended.
          final List<Scan> _result = new ArrayList<Scan>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Scan _item;
            final Date _tmpCreatedDate;
            final String _tmp_1;
            // Each nullable column is checked with isNull first so SQL NULL becomes Java null
            // instead of going through getString.
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = Converters.fromTimestamp(_tmp_1);
            final String _tmpCoverDesignUrl;
            if (_cursor.isNull(_cursorIndexOfCoverDesignUrl)) {
              _tmpCoverDesignUrl = null;
            } else {
              _tmpCoverDesignUrl = _cursor.getString(_cursorIndexOfCoverDesignUrl);
            }
            final String _tmpCoverDesignMd5;
            if (_cursor.isNull(_cursorIndexOfCoverDesignMd5)) {
              _tmpCoverDesignMd5 = null;
            } else {
              _tmpCoverDesignMd5 = _cursor.getString(_cursorIndexOfCoverDesignMd5);
            }
            final String _tmpCoverTemplateUrl;
            if (_cursor.isNull(_cursorIndexOfCoverTemplateUrl)) {
              _tmpCoverTemplateUrl = null;
            } else {
              _tmpCoverTemplateUrl = _cursor.getString(_cursorIndexOfCoverTemplateUrl);
            }
            final String _tmpCoverTemplateMd5;
            if (_cursor.isNull(_cursorIndexOfCoverTemplateMd5)) {
              _tmpCoverTemplateMd5 = null;
            } else {
              _tmpCoverTemplateMd5 = _cursor.getString(_cursorIndexOfCoverTemplateMd5);
            }
            final String _tmpBindings;
            if (_cursor.isNull(_cursorIndexOfBindings)) {
              _tmpBindings = null;
            } else {
              _tmpBindings = _cursor.getString(_cursorIndexOfBindings);
            }
            final String _tmpCoverSources;
            if (_cursor.isNull(_cursorIndexOfCoverSources)) {
              _tmpCoverSources = null;
            } else {
              _tmpCoverSources = _cursor.getString(_cursorIndexOfCoverSources);
            }
            final URI _tmpUserId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUserId);
            }
            _tmpUserId = Converters.fromStringToURI(_tmp_2);
            final URI _tmpEventId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfEventId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfEventId);
            }
            _tmpEventId = Converters.fromStringToURI(_tmp_3);
            final Thing _tmpThing;
            // A Thing is built only when at least one of its five columns is non-null. Example:
            // thing_id NULL and thing_name "Lamp" still builds Thing(null, "Lamp"); all five NULL
            // gives a null Thing.
            if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfMetadataAttributes) && _cursor.isNull(_cursorIndexOfWorkspaceId))) {
              final URI _tmpId;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfId_1)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfId_1);
              }
              _tmpId = Converters.fromStringToURI(_tmp_4);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              // id and name go through the constructor; image url, metadata and workspace id are
              // filled in through setters afterwards.
              _tmpThing = new Thing(_tmpId,_tmpName);
              final String _tmpImage_url;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImage_url = null;
              } else {
                _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
              }
              _tmpThing.setImage_url(_tmpImage_url);
              final Map<String, String> _tmpMetadataAttributes;
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfMetadataAttributes)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfMetadataAttributes);
              }
              // A NULL metadata column is passed to the converter as null, so what the Thing
              // receives then depends on fromStringToMapOfStringString.
              _tmpMetadataAttributes = Converters.fromStringToMapOfStringString(_tmp_5);
              _tmpThing.setMetadataAttributes(_tmpMetadataAttributes);
              final URI _tmpWorkspaceId;
              final String _tmp_6;
              if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getString(_cursorIndexOfWorkspaceId);
              }
              _tmpWorkspaceId = Converters.fromStringToURI(_tmp_6);
              _tmpThing.setWorkspaceId(_tmpWorkspaceId);
            } else {
              _tmpThing = null;
            }
            final Bleam _tmpBleam;
            final String _tmpUbcode;
            if (_cursor.isNull(_cursorIndexOfUbcode)) {
              _tmpUbcode = null;
            } else {
              _tmpUbcode = _cursor.getString(_cursorIndexOfUbcode);
            }
            final String _tmpImageHref;
            if (_cursor.isNull(_cursorIndexOfImageHref)) {
              _tmpImageHref = null;
            } else {
              _tmpImageHref = _cursor.getString(_cursorIndexOfImageHref);
            }
            final String _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            }
            // Built unconditionally, unlike Thing: three NULL columns still produce a Bleam with
            // three null fields.
            _tmpBleam = new Bleam(_tmpUbcode,_tmpImageHref,_tmpExternalId);
            // The constructor does not take the updated date or the id; both are set below from
            // their own columns.
            _item = new Scan(_tmpCreatedDate,_tmpCoverDesignUrl,_tmpCoverDesignMd5,_tmpCoverTemplateUrl,_tmpCoverTemplateMd5,_tmpBindings,_tmpCoverSources,_tmpUserId,_tmpEventId,_tmpBleam,_tmpThing);
            final Date _tmpUpdatedDate;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = Converters.fromTimestamp(_tmp_7);
            // Set after construction, so this stored value overwrites anything the Scan
            // constructor may have assigned to the updated date.
            _item.setUpdatedDate(_tmpUpdatedDate);
            final URI _tmpId_1;
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId_1 = Converters.fromStringToURI(_tmp_8);
            // The id read from the row replaces any id the constructor set, keeping the object's
            // id equal to the stored one for later update and delete calls.
            _item.setId(_tmpId_1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally so a conversion error part-way through the rows does
          // not leak it.
          _cursor.close();
        }
      }

      // Returns the pooled query when the callable is garbage-collected, because the Single may
      // run it several times and it cannot be released after the first run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Finds the Scan for one ubcode and user; the result list holds either zero or one element, and
  // no match emits an empty list.
  @Override
  public Single<List<Scan>> getByUbcodeAndUserId(final String ubcode, final String userId) {
    // ubcode uses exact equality while user_id uses LIKE, so wildcard characters count only in the
    // userId argument; LIMIT 1 keeps just the first match.
    final String _sql = "SELECT * FROM t_scan WHERE ubcode = ? AND user_id LIKE ? LIMIT 1";
    // Two placeholders, hence a query sized for two arguments; positions 1 and 2 follow their
    // order in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (ubcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ubcode);
    }
    // userId is a plain String here, bound as given, unlike the other user methods, which convert
    // a URI first.
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Row mapping below mirrors getAllByUserOrderByUpdateDate step for step; a schema change needs
    // the same edit in both readers.
    return RxRoom.createSingle(new Callable<List<Scan>>() {
      @Override
      public List<Scan> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date_updated");
          final int _cursorIndexOfCoverDesignUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_design_url");
          final int _cursorIndexOfCoverDesignMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_design_md5");
          final int _cursorIndexOfCoverTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_template_url");
          final int _cursorIndexOfCoverTemplateMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_template_md5");
          final int _cursorIndexOfBindings = CursorUtil.getColumnIndexOrThrow(_cursor, "bindings");
          final int _cursorIndexOfCoverSources = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_sources");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_name");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_image_url");
          final int _cursorIndexOfMetadataAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_metadataAttributes");
          final int _cursorIndexOfWorkspaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "workspaceId");
          final int _cursorIndexOfUbcode = CursorUtil.getColumnIndexOrThrow(_cursor, "ubcode");
          final int _cursorIndexOfImageHref = CursorUtil.getColumnIndexOrThrow(_cursor, "image_href");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          // With LIMIT 1 the count is at most one.
          final List<Scan> _result = new ArrayList<Scan>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Scan _item;
            final Date _tmpCreatedDate;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCreatedDate);
            }
            _tmpCreatedDate = Converters.fromTimestamp(_tmp);
            final String _tmpCoverDesignUrl;
            if (_cursor.isNull(_cursorIndexOfCoverDesignUrl)) {
              _tmpCoverDesignUrl = null;
            } else {
              _tmpCoverDesignUrl = _cursor.getString(_cursorIndexOfCoverDesignUrl);
            }
            final String _tmpCoverDesignMd5;
            if (_cursor.isNull(_cursorIndexOfCoverDesignMd5)) {
              _tmpCoverDesignMd5 = null;
            } else {
              _tmpCoverDesignMd5 = _cursor.getString(_cursorIndexOfCoverDesignMd5);
            }
            final String _tmpCoverTemplateUrl;
            if (_cursor.isNull(_cursorIndexOfCoverTemplateUrl)) {
              _tmpCoverTemplateUrl = null;
            } else {
              _tmpCoverTemplateUrl = _cursor.getString(_cursorIndexOfCoverTemplateUrl);
            }
            final String _tmpCoverTemplateMd5;
            if (_cursor.isNull(_cursorIndexOfCoverTemplateMd5)) {
              _tmpCoverTemplateMd5 = null;
            } else {
              _tmpCoverTemplateMd5 = _cursor.getString(_cursorIndexOfCoverTemplateMd5);
            }
            final String _tmpBindings;
            if (_cursor.isNull(_cursorIndexOfBindings)) {
              _tmpBindings = null;
            } else {
              _tmpBindings = _cursor.getString(_cursorIndexOfBindings);
            }
            final String _tmpCoverSources;
            if (_cursor.isNull(_cursorIndexOfCoverSources)) {
              _tmpCoverSources = null;
            } else {
              _tmpCoverSources = _cursor.getString(_cursorIndexOfCoverSources);
            }
            final URI _tmpUserId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUserId);
            }
            _tmpUserId = Converters.fromStringToURI(_tmp_1);
            final URI _tmpEventId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEventId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfEventId);
            }
            _tmpEventId = Converters.fromStringToURI(_tmp_2);
            final Thing _tmpThing;
            // Same rule as the other reader: a null Thing only when all five Thing columns are
            // NULL.
            if (! (_cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfImageUrl) && _cursor.isNull(_cursorIndexOfMetadataAttributes) && _cursor.isNull(_cursorIndexOfWorkspaceId))) {
              final URI _tmpId;
              final String _tmp_3;
              if (_cursor.isNull(_cursorIndexOfId_1)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getString(_cursorIndexOfId_1);
              }
              _tmpId = Converters.fromStringToURI(_tmp_3);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              _tmpThing = new Thing(_tmpId,_tmpName);
              final String _tmpImage_url;
              if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                _tmpImage_url = null;
              } else {
                _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
              }
              _tmpThing.setImage_url(_tmpImage_url);
              final Map<String, String> _tmpMetadataAttributes;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfMetadataAttributes)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfMetadataAttributes);
              }
              _tmpMetadataAttributes = Converters.fromStringToMapOfStringString(_tmp_4);
              _tmpThing.setMetadataAttributes(_tmpMetadataAttributes);
              final URI _tmpWorkspaceId;
              final String _tmp_5;
              if (_cursor.isNull(_cursorIndexOfWorkspaceId)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getString(_cursorIndexOfWorkspaceId);
              }
              _tmpWorkspaceId = Converters.fromStringToURI(_tmp_5);
              _tmpThing.setWorkspaceId(_tmpWorkspaceId);
            } else {
              _tmpThing = null;
            }
            final Bleam _tmpBleam;
            final String _tmpUbcode;
            if (_cursor.isNull(_cursorIndexOfUbcode)) {
              _tmpUbcode = null;
            } else {
              _tmpUbcode = _cursor.getString(_cursorIndexOfUbcode);
            }
            final String _tmpImageHref;
            if (_cursor.isNull(_cursorIndexOfImageHref)) {
              _tmpImageHref = null;
            } else {
              _tmpImageHref = _cursor.getString(_cursorIndexOfImageHref);
            }
            final String _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            }
            // As in the other reader, a Bleam object is always produced even when the three
            // columns are NULL.
            _tmpBleam = new Bleam(_tmpUbcode,_tmpImageHref,_tmpExternalId);
            _item = new Scan(_tmpCreatedDate,_tmpCoverDesignUrl,_tmpCoverDesignMd5,_tmpCoverTemplateUrl,_tmpCoverTemplateMd5,_tmpBindings,_tmpCoverSources,_tmpUserId,_tmpEventId,_tmpBleam,_tmpThing);
            final Date _tmpUpdatedDate;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUpdatedDate)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUpdatedDate);
            }
            _tmpUpdatedDate = Converters.fromTimestamp(_tmp_6);
            _item.setUpdatedDate(_tmpUpdatedDate);
            final URI _tmpId_1;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfId);
            }
            _tmpId_1 = Converters.fromStringToURI(_tmp_7);
            _item.setId(_tmpId_1);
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

  // Empty because Converters is called as static methods directly in this class, so no converter
  // instances need to be supplied at runtime.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
