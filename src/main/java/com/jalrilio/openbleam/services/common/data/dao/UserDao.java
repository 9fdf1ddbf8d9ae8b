/*
 * Declares Room access to t_user: read one user, and insert, update or delete a user.
 */
package com.jalrilio.openbleam.services.common.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.jalrilio.openbleam.services.common.data.model.User;

import io.reactivex.Single;

@Dao
public interface UserDao {

    /**
     * Fails with EmptyResultSetException on an empty table; with several rows, which one returns
     * is not fixed.
     */
    @Query("SELECT * FROM t_user LIMIT 1")
    Single<User> getUser();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    @Update
    void update(User user);

    @Delete
    void deleteUser(User user);
}
