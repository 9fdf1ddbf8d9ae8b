/*
 * Maps User objects to and from rows of t_user. The constructor prepares three statement adapters
 * over one RoomDatabase: insert-or-replace of all seventeen columns, delete by id, and a full
 * update keyed by id. Plain strings bind directly and booleans become 1 or 0. The id, JSON
 * properties, role list, workspace-role map and labels each pass through a Converters method into
 * text. getUser reads back the first row and rebuilds the User through its three-argument
 * constructor, then setters for the rest.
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
import com.jalrilio.openbleam.services.common.data.model.Role;
import com.jalrilio.openbleam.services.common.data.model.User;
import com.jalrilio.openbleam.services.common.data.model.Workspace;

import io.reactivex.Single;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Room data-access object for the t_user table. Every write runs in its own transaction, and the
 * read returns an RxJava Single.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Database handle shared by the three adapters and getUser; each write brackets its statement in
  // a transaction on it.
  private final RoomDatabase __db;

  // Writes every column with INSERT OR REPLACE; used by insert.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Deletes the row whose id matches; used by deleteUser.
  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  // Rewrites every column of the row whose id matches; used by update.
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // This column order fixes parameter positions 1 to 17 used by bind. OR REPLACE also covers
        // the unique email index: inserting a user whose email belongs to a row with another id
        // removes that row, so the table never holds two users with one email.
        return "INSERT OR REPLACE INTO `t_user` (`email`,`first_name`,`last_name`,`avatar`,`organization_name`,`organization_logo`,`language`,`country`,`phone`,`externalId`,`disabled`,`verified`,`additionalProperties`,`id`,`organizationRoles`,`workspaceRoles`,`labels`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Each nullable string binds SQL NULL when absent, leaving the column empty instead of
        // storing text.
        if (value.getEmail() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmail());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        if (value.getOrganizationName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrganizationName());
        }
        if (value.getOrganizationLogo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrganizationLogo());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLanguage());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountry());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhone());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExternalId());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; getUser reads any
        // nonzero value back as true.
        _tmp = value.isDisabled() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isVerified() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        // The JSON object is serialized to text; getUser parses it back with
        // fromStringToJSONObject.
        final String _tmp_2 = Converters.fromJSONObjectToString(value.getAdditionalProperties());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        // The URI id goes to position 14, matching where id sits in the INSERT column list.
        final String _tmp_3 = Converters.fromURIToString(value.getId());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        // Roles, the workspace-to-roles map and labels are each flattened into one text column, so
        // SQL cannot filter on their parts. getUser reverses each conversion.
        final String _tmp_4 = Converters.fromRolesToString(value.getOrganizationRoles());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_4);
        }
        final String _tmp_5 = Converters.fromWorkspaceRolesToString(value.getWorkspaceRoles());
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_5);
        }
        final String _tmp_6 = Converters.fromStringList(value.getLabels());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row goes; the other fields of the passed user are ignored.
        return "DELETE FROM `t_user` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // A null id binds NULL, which matches no row, so nothing is deleted.
        final String _tmp = Converters.fromURIToString(value.getId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a new email that clashes with another row's unique email aborts the
        // statement and the error propagates, so the transaction in update rolls back. The id is
        // both set and used as the key, so an update never changes a user's id.
        return "UPDATE OR ABORT `t_user` SET `email` = ?,`first_name` = ?,`last_name` = ?,`avatar` = ?,`organization_name` = ?,`organization_logo` = ?,`language` = ?,`country` = ?,`phone` = ?,`externalId` = ?,`disabled` = ?,`verified` = ?,`additionalProperties` = ?,`id` = ?,`organizationRoles` = ?,`workspaceRoles` = ?,`labels` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Positions 1 to 17 mirror the insertion binding; position 18 feeds the WHERE clause.
        if (value.getEmail() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEmail());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastName());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        if (value.getOrganizationName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOrganizationName());
        }
        if (value.getOrganizationLogo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOrganizationLogo());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLanguage());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountry());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhone());
        }
        if (value.getExternalId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getExternalId());
        }
        final int _tmp;
        _tmp = value.isDisabled() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isVerified() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        final String _tmp_2 = Converters.fromJSONObjectToString(value.getAdditionalProperties());
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_2);
        }
        final String _tmp_3 = Converters.fromURIToString(value.getId());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_3);
        }
        final String _tmp_4 = Converters.fromRolesToString(value.getOrganizationRoles());
        if (_tmp_4 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_4);
        }
        final String _tmp_5 = Converters.fromWorkspaceRolesToString(value.getWorkspaceRoles());
        if (_tmp_5 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_5);
        }
        final String _tmp_6 = Converters.fromStringList(value.getLabels());
        if (_tmp_6 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_6);
        }
        // The id is converted a second time for the WHERE clause. Both positions carry the same
        // text: an id x gives SET id = x WHERE id = x.
        final String _tmp_7 = Converters.fromURIToString(value.getId());
        if (_tmp_7 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_7);
        }
      }
    };
  }


  @Override
  public void insert(final User user) {
    // Blocking write: this method holds the calling thread until the transaction ends.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The rowid is not returned. With OR REPLACE, a duplicate id or email never makes this fail;
      // the stored row is replaced.
      __insertionAdapterOfUser.insert(user);
      // Commits only when reached; an exception from the insert skips it, and endTransaction rolls
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of changed rows, which is dropped. Updating a user whose id is
      // not stored completes with no effect and no error.
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As in update, a user absent from the table is deleted silently.
      __deletionAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<User> getUser() {
    // There is no ORDER BY, so when several users are stored, which row comes back is not fixed.
    final String _sql = "SELECT * FROM t_user LIMIT 1";
    // Zero arguments, so nothing is bound; the pooled statement is released only in finalize
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on each subscription, not here, so a Single that is kept and subscribed again
    // sees later writes.
    return RxRoom.createSingle(new Callable<User>() {
      @Override
      public User call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // All seventeen indexes are resolved by name first; if any column is missing,
          // getColumnIndexOrThrow throws and the Single fails.
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfOrganizationName = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_name");
          final int _cursorIndexOfOrganizationLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "organization_logo");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final int _cursorIndexOfVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "verified");
          final int _cursorIndexOfAdditionalProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalProperties");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrganizationRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationRoles");
          final int _cursorIndexOfWorkspaceRoles = CursorUtil.getColumnIndexOrThrow(_cursor, "workspaceRoles");
          final int _cursorIndexOfLabels = CursorUtil.getColumnIndexOrThrow(_cursor, "labels");
          final User _result;
          // An empty table leaves _result null, which turns into the error below.
          if(_cursor.moveToFirst()) {
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            }
            final String _tmpFirstName;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirstName = null;
            } else {
              _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            // The constructor takes email, last name, then first name. The arguments follow that
            // order; swapping them would return the names swapped.
            _result = new User(_tmpEmail,_tmpLastName,_tmpFirstName);
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            // The remaining fields are applied through setters after construction; each setter
            // only assigns its own field, so their order does not matter.
            _result.setAvatar(_tmpAvatar);
            final String _tmpOrganizationName;
            if (_cursor.isNull(_cursorIndexOfOrganizationName)) {
              _tmpOrganizationName = null;
            } else {
              _tmpOrganizationName = _cursor.getString(_cursorIndexOfOrganizationName);
            }
            _result.setOrganizationName(_tmpOrganizationName);
            final String _tmpOrganizationLogo;
            if (_cursor.isNull(_cursorIndexOfOrganizationLogo)) {
              _tmpOrganizationLogo = null;
            } else {
              _tmpOrganizationLogo = _cursor.getString(_cursorIndexOfOrganizationLogo);
            }
            _result.setOrganizationLogo(_tmpOrganizationLogo);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            _result.setLanguage(_tmpLanguage);
            final String _tmpCountry;
            if (_cursor.isNull(_cursorIndexOfCountry)) {
              _tmpCountry = null;
            } else {
              _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            }
            _result.setCountry(_tmpCountry);
            final String _tmpPhone;
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _tmpPhone = null;
            } else {
              _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            }
            _result.setPhone(_tmpPhone);
            final String _tmpExternalId;
            if (_cursor.isNull(_cursorIndexOfExternalId)) {
              _tmpExternalId = null;
            } else {
              _tmpExternalId = _cursor.getString(_cursorIndexOfExternalId);
            }
            _result.setExternalId(_tmpExternalId);
            final boolean _tmpDisabled;
            final int _tmp;
            // Reads the stored integer: 0 gives false, and 1 or any other value gives true.
            _tmp = _cursor.getInt(_cursorIndexOfDisabled);
            _tmpDisabled = _tmp != 0;
            _result.setDisabled(_tmpDisabled);
            final boolean _tmpVerified;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfVerified);
            _tmpVerified = _tmp_1 != 0;
            _result.setVerified(_tmpVerified);
            final JSONObject _tmpAdditionalProperties;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfAdditionalProperties)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfAdditionalProperties);
            }
            // Parses the stored JSON text; a NULL column passes null to the converter.
            _tmpAdditionalProperties = Converters.fromStringToJSONObject(_tmp_2);
            _result.setAdditionalProperties(_tmpAdditionalProperties);
            final URI _tmpId;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfId);
            }
            // The id text becomes a URI again before setId, so getTenant on the result works on
            // the same form that was stored.
            _tmpId = Converters.fromStringToURI(_tmp_3);
            _result.setId(_tmpId);
            final List<Role> _tmpOrganizationRoles;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfOrganizationRoles)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfOrganizationRoles);
            }
            // Each flattened column is rebuilt into its collection by the inverse of the converter
            // used in bind.
            _tmpOrganizationRoles = Converters.fromStringToRoles(_tmp_4);
            _result.setOrganizationRoles(_tmpOrganizationRoles);
            final Map<Workspace, List<Role>> _tmpWorkspaceRoles;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfWorkspaceRoles)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfWorkspaceRoles);
            }
            _tmpWorkspaceRoles = Converters.fromStringToWorkspaceRoles(_tmp_5);
            _result.setWorkspaceRoles(_tmpWorkspaceRoles);
            final List<String> _tmpLabels;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfLabels)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfLabels);
            }
            // Labels use fromString, the inverse of fromStringList used when writing.
            _tmpLabels = Converters.fromString(_tmp_6);
            _result.setLabels(_tmpLabels);
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty table is reported as an error instead.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor whether a user is returned or an exception is
          // thrown.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only when this Callable is garbage-collected, keeping it usable
        // for every resubscription until then.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because Converters methods are called statically, so the builder needs no converter
    // instances.
    return Collections.emptyList();
  }
}
