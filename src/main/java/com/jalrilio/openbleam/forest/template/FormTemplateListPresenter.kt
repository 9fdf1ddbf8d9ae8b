/*
 * Loads form templates for one Thing from the offline form service, marks which ones have drafts,
 * and pushes them to the view. The Thing is set only by the two-argument constructor, and loadData
 * returns early without it or when the offline feature is off. Paging state is reset on each load.
 * Clicking a template opens FormTemplateActivity with the template and Thing ids.
 */
package com.jalrilio.openbleam.forest.template

import android.content.Context
import android.content.Intent

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.forest.R
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate
import com.jalrilio.openbleam.services.common.data.response.Page
import com.jalrilio.openbleam.services.form.OpenBleamForm
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm

import java.net.URI

class FormTemplateListPresenter : FormTemplateListContract.Presenter<FormTemplateListItem> {

    companion object {
        val LOG: Logger = Adele.getLogger(this.toString())
    }

    private val mView: FormTemplateListContract.View<FormTemplateListItem>
    /**
     * Reset to 0 by the constructors, resetPaging and loadData; nothing in this class increases
     * it.
     */
    private var mPageLoaded: Int
    /**
     * Set only by the two-argument constructor; loadData checks isInitialized before reading it.
     */
    private lateinit var mThing: Thing
    override var lastPage: Page? = null

    override val pageLoaded: Int
        get() = mPageLoaded

    constructor(view: FormTemplateListContract.View<FormTemplateListItem>) {
        mView = view
        mPageLoaded = 0
    }

    constructor(view: FormTemplateListContract.View<FormTemplateListItem>, thing: Thing) {
        mView = view
        mPageLoaded = 0
        mThing = thing
    }

    /* ***********************************************************************************************
     * Paging
     */

    override fun resetPaging() {
        mPageLoaded = 0
        lastPage = null
    }

    /* ***********************************************************************************************
     * Loading
     */

    override fun loadData(filters: List<ListFilter>?) {

        mPageLoaded = 0
        // Returning here leaves the view showing whatever it showed before, since notifyView is
        // never called.
        if (OfflineFeature.isActivated().not() || !this::mThing.isInitialized) {
            return
        }
        val form = OpenBleamOfflineForm()
        // On success, notifyView builds the items and updates the view; errors are only logged.
        form.getFormTemplates(mThing.workspaceId, mThing)
            .doOnSuccess { notifyView(it) }
            .doOnError { LOG.e(it) }
            .subscribe()
    }

    override fun loadData(nameText: String) {
        LOG.d()
    }

    override fun deleteItems(items: List<FormTemplateListItem>) {
        LOG.d()
    }

    /* ***********************************************************************************************
     * Private methods
     */

    private fun buildFormTemplateListItem(form: List<FormTemplate>): List<FormTemplateListItem> {
        LOG.d()

        val items = mutableListOf<FormTemplateListItem>()

        // Each template becomes one non-header item, so this list never contains header entries.
        form.forEach { template ->
            val item = FormTemplateListItem(null, template)

            // blockingGet waits for each template's draft lookup in turn; if the lookup throws,
            // hasDraft stays false and the item is still added.
            try {
                item.hasDraft = OpenBleamForm.getInstance()
                    .getFormTemplateDraft(template.id, mThing.id).blockingGet() != null
            } catch (re: Exception) {
            }
            items.add(item)
        }
        return items
    }

    private fun notifyView(items: List<FormTemplate>) {
        LOG.d()

        mView.setEmptyListVisibility(items.isEmpty())
        // The title count is the number of templates received; for example, three templates give
        // 3.
        mView.setListTitle(items.size, R.string.form_template_list_title)
        mView.notifyList(buildFormTemplateListItem(items))
    }

    override fun onItemClick(context: Context, templateId: URI) {
        val intent = Intent(context, FormTemplateActivity::class.java)
        // Both ids go into the intent as strings, under the keys "id" and "thingId".
        intent.putExtra("id", templateId.toString())
        intent.putExtra("thingId", mThing.id.toString())
        context.startActivity(intent)
    }
}
