/*
 * Stores offline events in t_event and reads them in date order, all of them or those sharing a
 * relation_id. Counts run at once on the calling thread, while the other calls return RxJava
 * types. The delete queries remove an event together with the later events that point to it
 * through relation_id.
 */
package com.jalrilio.openbleam.services.offline.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalrilio.openbleam.services.offline.data.model.OfflineEvent
import io.reactivex.Completable
import io.reactivex.Single
import java.net.URI
import java.util.Date

@Dao
abstract class OfflineEventDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(event: OfflineEvent): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(events: List<OfflineEvent>): Completable

    /**
     * Newest first; findAllByDateAsc returns the same rows oldest first.
     */
    @Query("SELECT * FROM t_event ORDER BY date DESC")
    abstract fun findAllByDateDesc(): Single<List<OfflineEvent>>

    @Query("SELECT * FROM t_event ORDER BY date ASC")
    abstract fun findAllByDateAsc(): Single<List<OfflineEvent>>

    /**
     * Returns only events whose relation_id equals the given id, oldest first; rows with NULL
     * relation_id never match.
     */
    @Query("SELECT * FROM t_event WHERE relation_id = :relationId ORDER BY date ASC")
    abstract fun findByRelationDateAsc(relationId: URI): Single<List<OfflineEvent>>

    @Query("SELECT * FROM t_event WHERE id = :id LIMIT 1")
    abstract fun getOne(id: URI): Single<OfflineEvent>

    /**
     * This count and getCountByType are plain synchronous queries, so Room runs them on the
     * calling thread.
     */
    @get:Query("SELECT COUNT(*) FROM t_event")
    abstract val count: Int

    @Query("SELECT COUNT(*) FROM t_event WHERE type = :type")
    abstract fun getCountByType(type: String): Int

    @Query("DELETE FROM t_event")
    abstract fun deleteAll(): Single<Int>

    @Query("DELETE FROM t_event WHERE id = :id")
    abstract fun deleteById(id: URI): Completable

    @Query("DELETE FROM t_event WHERE type = :type")
    abstract fun deleteByType(type: String): Completable

    /**
     * The date test is strict, so an event dated exactly at the given date is left out.
     */
    @Query("SELECT * FROM t_event WHERE relation_id = :id AND date > :date ORDER BY date DESC")
    abstract fun findEventBySameRelationAndDatePosteriorByDateDesc(
        id: URI,
        date: Date,
    ): Single<List<OfflineEvent>>

    /**
     * Removes the event itself plus related events strictly after the date. Example: with event A
     * at 10:00 and related events at 09:00 and 11:00, passing A's id and 10:00 deletes A and the
     * 11:00 event, and keeps the 09:00 one.
     */
    @Query("DELETE FROM t_event WHERE id = :id OR (relation_id = :id AND date > :date)")
    abstract fun deleteByIdAndAllRelationAndDate(
        id: URI,
        date: Date,
    ): Completable

    /**
     * Same date rule as above, but the event with the given id is kept.
     */
    @Query("DELETE FROM t_event WHERE relation_id = :relationId AND date > :date")
    abstract fun deleteByRelationIdAndPosterior(
        relationId: URI,
        date: Date,
    ): Completable
}
