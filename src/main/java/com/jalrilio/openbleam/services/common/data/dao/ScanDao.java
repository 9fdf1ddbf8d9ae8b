/*
 * Declares Room queries for the t_scan table: write or update one scan, delete scans by thing,
 * ubcode or user, and read a user's scans. The filters use LIKE, so ASCII case is ignored and any
 * % or _ in an argument acts as a wildcard.
 */
package com.jalrilio.openbleam.services.common.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.jalrilio.openbleam.services.common.data.model.Scan;

import io.reactivex.Single;

import java.net.URI;
import java.util.List;

@Dao
public interface ScanDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Scan scan);

    @Delete
    void delete(Scan scan);

    @Update
    void update(Scan scan);

    @Query("DELETE FROM t_scan WHERE thing_id LIKE :thingId")
    void deleteByThingId(URI thingId);

    @Query("DELETE FROM t_scan WHERE ubcode LIKE :ubcode")
    void deleteByUbcode(String ubcode);

    /**
     * Removes every scan of the given user only, not the whole table.
     */
    @Query("DELETE FROM t_scan WHERE user_id LIKE :userId")
    void deleteAll(URI userId);

    @Query("SELECT * FROM t_scan WHERE user_id LIKE :userId ORDER BY date_updated DESC")
    Single<List<Scan>> getAllByUserOrderByUpdateDate(URI userId);

    /**
     * ubcode must match exactly while the user id goes through LIKE; the list holds at most one
     * scan.
     */
    @Query("SELECT * FROM t_scan WHERE ubcode = :ubcode AND user_id LIKE :userId LIMIT 1")
    Single<List<Scan>> getByUbcodeAndUserId(String ubcode, String userId);
}
