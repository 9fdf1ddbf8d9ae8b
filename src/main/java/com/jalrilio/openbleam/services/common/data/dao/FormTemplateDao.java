/*
 * Reads, saves and deletes the form template drafts kept in t_form_template_draft, each found by
 * its form template, thing and user ids.
 */
package com.jalrilio.openbleam.services.common.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jalrilio.openbleam.services.common.data.model.form.FormTemplateDraft;

import io.reactivex.Single;

@Dao
public interface FormTemplateDao {

    /**
     * REPLACE makes saving a draft with an existing key overwrite that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrReplace(FormTemplateDraft formTemplateDraft);

    /**
     * If no row matches, the Single signals an error instead of emitting a value.
     */
    @Query("SELECT * FROM t_form_template_draft WHERE form_template_id = :formTemplateId AND thing_id = :thingId AND user_id = :userId")
    Single<FormTemplateDraft> getFormTemplateDraftByIds(String formTemplateId, String thingId, String userId);

    @Delete
    void delete(FormTemplateDraft formTemplateDraft);
}
