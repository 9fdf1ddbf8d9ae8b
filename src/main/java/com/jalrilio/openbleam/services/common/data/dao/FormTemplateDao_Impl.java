/*
 * Stores, removes and looks up form drafts in SQLite through Room. The constructor builds two
 * statement adapters over the shared RoomDatabase: one writes all four columns with INSERT OR
 * REPLACE, the other deletes by the three ids. Each id passes through a Converters URI-to-text
 * method and the values map through a map-to-text method, so every column holds text. Writes run
 * synchronously inside their own transaction. The lookup binds its arguments at once but runs the
 * query only when the returned Single is subscribed.
 */
package com.jalrilio.openbleam.services.common.data.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalrilio.openbleam.services.common.data.Converters;
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplateDraft;

import io.reactivex.Single;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Room data-access object for the t_form_template_draft table. A draft is keyed by its template,
 * thing and user ids together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FormTemplateDao_Impl implements FormTemplateDao {
  // Database handle shared by both adapters and the lookup; each write opens and closes its
  // transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FormTemplateDraft> __insertionAdapterOfFormTemplateDraft;

  private final EntityDeletionOrUpdateAdapter<FormTemplateDraft> __deletionAdapterOfFormTemplateDraft;

  public FormTemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles this SQL once and reuses the statement across inserts.
    this.__insertionAdapterOfFormTemplateDraft = new EntityInsertionAdapter<FormTemplateDraft>(__db) {
      @Override
      public String createQuery() {
        // If the row clashes with a stored one on a primary key or unique constraint, SQLite
        // removes the old row and inserts this one. Saving the same draft twice therefore leaves
        // one row holding the newer values rather than failing.
        return "INSERT OR REPLACE INTO `t_form_template_draft` (`form_template_id`,`thing_id`,`user_id`,`values`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FormTemplateDraft value) {
        // Positions 1 to 4 must follow the column order of the INSERT above. A null from the
        // converter is bound as SQL NULL, not as text.
        final String _tmp = Converters.fromURIToString(value.getFormTemplateId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1 = Converters.fromURIToString(value.getThingId());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2 = Converters.fromURIToString(value.getUserId());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        // The values map is flattened into one text column; getFormTemplateDraftByIds rebuilds it
        // with the reverse conversion.
        final String _tmp_3 = Converters.fromMapOfStringObjectToString(value.getValues());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfFormTemplateDraft = new EntityDeletionOrUpdateAdapter<FormTemplateDraft>(__db) {
      @Override
      public String createQuery() {
        // Only the three ids pick the row, so any draft object with matching ids removes it
        // whatever its values hold.
        return "DELETE FROM `t_form_template_draft` WHERE `form_template_id` = ? AND `thing_id` = ? AND `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FormTemplateDraft value) {
        // Binding order matches the WHERE clause: template, thing, user. A null id binds NULL, and
        // `= NULL` is never true in SQL, so such a draft deletes nothing.
        final String _tmp = Converters.fromURIToString(value.getFormTemplateId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1 = Converters.fromURIToString(value.getThingId());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2 = Converters.fromURIToString(value.getUserId());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
      }
    };
  }

  @Override
  public long insertOrReplace(final FormTemplateDraft formTemplateDraft) {
    // Room's guard against running this blocking write from within a suspending transaction; the
    // whole method blocks the calling thread until SQLite finishes.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row, or -1 if the insert fails without throwing.
      long _result = __insertionAdapterOfFormTemplateDraft.insertAndReturnId(formTemplateDraft);
      // Reaching this line is what makes endTransaction commit; if the insert throws, it is
      // skipped and the write is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FormTemplateDraft formTemplateDraft) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of deleted rows, which is dropped here, so deleting a draft that
      // is not stored completes silently.
      __deletionAdapterOfFormTemplateDraft.handle(formTemplateDraft);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<FormTemplateDraft> getFormTemplateDraftByIds(final String formTemplateId,
      final String thingId, final String userId) {
    // Arguments are plain strings compared with =, so each id must be passed in exactly the text
    // form Converters.fromURIToString wrote, or no row matches.
    final String _sql = "SELECT * FROM t_form_template_draft WHERE form_template_id = ? AND thing_id = ? AND user_id = ?";
    // Borrows a pooled query with three argument slots. It goes back to the pool in finalize below
    // rather than after the query, because every subscription reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null id binds NULL, which equals nothing, so the Single then fails with
    // EmptyResultSetException.
    if (formTemplateId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, formTemplateId);
    }
    _argIndex = 2;
    if (thingId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, thingId);
    }
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Nothing touches the database here; each subscription runs call() afresh and reads the table
    // as it is at that moment.
    return RxRoom.createSingle(new Callable<FormTemplateDraft>() {
      @Override
      public FormTemplateDraft call() throws Exception {
        // The cursor is closed in finally whether a draft is built or an exception escapes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name once; a missing column throws before any row is
          // read, and the Single fails.
          final int _cursorIndexOfFormTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "form_template_id");
          final int _cursorIndexOfThingId = CursorUtil.getColumnIndexOrThrow(_cursor, "thing_id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfValues = CursorUtil.getColumnIndexOrThrow(_cursor, "values");
          final FormTemplateDraft _result;
          // Only the first row is read; any further rows are ignored.
          if(_cursor.moveToFirst()) {
            final URI _tmpFormTemplateId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfFormTemplateId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfFormTemplateId);
            }
            // Each stored text id becomes a URI again, so the draft holds URIs even though the
            // lookup took strings.
            _tmpFormTemplateId = Converters.fromStringToURI(_tmp);
            final URI _tmpThingId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfThingId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfThingId);
            }
            _tmpThingId = Converters.fromStringToURI(_tmp_1);
            final URI _tmpUserId;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfUserId);
            }
            _tmpUserId = Converters.fromStringToURI(_tmp_2);
            final Map<String, Object> _tmpValues;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfValues)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfValues);
            }
            // Reverses the map-to-text conversion made by the insertion adapter.
            _tmpValues = Converters.fromStringToMapOfStringObject(_tmp_3);
            _result = new FormTemplateDraft(_tmpFormTemplateId,_tmpThingId,_tmpUserId,_tmpValues);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing draft is reported as an error instead.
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
        // Returns the pooled statement only when this Callable is garbage-collected, which keeps
        // the Single resubscribable until then.
        _statement.release();
      }
    });
  }

  // Empty because Converters is called through static methods, so the database builder needs no
  // converter instances.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
