/*
 * Stores form templates in t_form_template, reads them by workspace or id, and removes them all or
 * by workspace. ingest drives inserts one by one on the calling thread, while the other calls
 * return RxJava types that run on subscription.
 */
package com.jalrilio.openbleam.services.offline.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalrilio.openbleam.services.offline.data.model.OfflineFormTemplate
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.net.URI

@Dao
abstract class OfflineFormTemplateDao {

    /**
     * REPLACE overwrites a template with the same primary key, so a re-download replaces the
     * stored copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(formTemplate: OfflineFormTemplate): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(formTemplates: List<OfflineFormTemplate>): Completable

    // Inserts every emitted template, blocking until each insert completes
    open fun ingest(formTemplates: Observable<OfflineFormTemplate>) {
        // Blocks the caller until each insert finishes; the first failing insert ends the loop and
        // keeps the earlier rows.
        formTemplates.blockingForEach {
            insert(it).blockingAwait()
        }
    }

    /**
     * This table names the column workspace_id, while t_thing uses workspaceId.
     */
    @Query("SELECT * FROM t_form_template WHERE workspace_id = :workspaceId ORDER BY id ASC")
    abstract fun findByWorkspace(workspaceId: URI): Single<List<OfflineFormTemplate>>

    /**
     * Both deletes emit the number of rows removed.
     */
    @Query("DELETE FROM t_form_template")
    abstract fun deleteAll(): Single<Int>

    @Query("DELETE FROM t_form_template WHERE workspace_id = :workspaceId")
    abstract fun deleteAllByWorkspace(workspaceId: URI): Single<Int>

    /**
     * Single signals an error when no template has this id.
     */
    @Query("SELECT * FROM t_form_template WHERE id = :id LIMIT 1")
    abstract fun getOne(id: URI): Single<OfflineFormTemplate>
}
