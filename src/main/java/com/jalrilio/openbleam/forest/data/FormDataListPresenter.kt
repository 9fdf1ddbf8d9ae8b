/*
 * Loads form data records, optionally limited to one thing and widened by form template labels,
 * and shows them in a list view grouped under date-interval headers. loadData chooses either the
 * offline store or a GraphQL query, runs the call on the IO scheduler and updates the view on the
 * main thread: list title, empty state and items. On failure it shows an alert chosen by exception
 * type, and closing that alert finishes the activity. Only online loads update the paging state,
 * and resetPaging clears it. onItemClick opens a preview through a deep-link intent.
 */
package com.jalrilio.openbleam.forest.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.apollographql.apollo.api.Input
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.core.FeaturesConfiguration
import com.jalrilio.openbleam.features.core.getFeaturesConfiguration
import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.offline.OfflineFeature
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.forest.R
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.FormDataFilter
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.FormDataQuery
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.FormDataSort
import com.jalrilio.openbleam.graphql.mobile.openbleam.form.type.SortDirection
import com.jalrilio.openbleam.services.common.data.model.form.FormData
import com.jalrilio.openbleam.services.common.data.response.Page
import com.jalrilio.openbleam.services.common.exception.AccessDeniedException
import com.jalrilio.openbleam.services.common.exception.AccountDisabledException
import com.jalrilio.openbleam.services.common.exception.OpenBleamNetworkException
import com.jalrilio.openbleam.services.common.utils.DateUtils
import com.jalrilio.openbleam.services.form.OpenBleamForm
import com.jalrilio.openbleam.services.offline.service.form.OpenBleamOfflineForm

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.URI
import java.util.ArrayList

class FormDataListPresenter : FormDataListContract.Presenter<FormDataListItem> {

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    /**
     * The view.
     */
    private val mView: FormDataListContract.View<FormDataListItem>
    /**
     * The page loaded in the list.
     */
    private var mPageLoaded: Int = 0

    /**
     * The actual page loaded.
     */
    override var lastPage: Page? = null

    /**
     * The features configuration.
     */
    private val featuresConfiguration: FeaturesConfiguration? = getFeaturesConfiguration()

    /**
     * The items.
     */
    private var mItems: MutableList<FormDataListItem> = ArrayList<FormDataListItem>()

    /**
     * Only the second and third constructors assign this; header building and the error alert read
     * it.
     */
    private lateinit var mActivity: Activity

    /**
     * The tenant.
     */
    private var mTenant: String? = null
    /**
     * When set, it restricts both the online filter and the offline lookup to this thing.
     */
    private var mThingId: URI? = null
    private var mThingName : String? = null
    /**
     * Parsed from the comma-separated labels string in the third constructor; it stays null when
     * that string is null or empty.
     */
    private var mFormLabels : List<String>? = null

    /**
     * {@inheritDoc}
     */
    override val pageLoaded: Int
        get() = mPageLoaded

    /**
     * {@inheritDoc}
     */
    override fun resetPaging() {
        // Clearing lastPage removes the early-return guard in loadData, so the next call fetches
        // again.
        mPageLoaded = 0
        lastPage = null
    }

    /**
     * {@inheritDoc}
     */
    override fun loadData(filters: List<ListFilter>?) {
        val page = lastPage
        // A null lastPage, on first load or after resetPaging, always proceeds; once a page
        // reports no next page, further calls do nothing.
        if (page != null && !page.hasNext) return

        val filterType = FormDataFilter(
            thingId = Input.fromNullable(mThingId)
        )

        var eventFilter = Input.fromNullable(filterType)

        // With labels, the filter becomes an OR of the thing filter and the label filter, so
        // records matching either one are returned. For example, labels "a,b" match
        // formTemplateLabels_in [a, b] OR thingId.
        mFormLabels?.let { formLabels ->
            if (formLabels.isNotEmpty()) {
                val labelsFilter = FormDataFilter(
                    formTemplateLabels_in = Input.fromNullable(mFormLabels)
                )
                val orFilter = FormDataFilter(
                    oR = Input.fromNullable(listOf(filterType, labelsFilter))
                )
                eventFilter = Input.fromNullable(orFilter)
            }
        }

        // Records are sorted newest first by creation date.
        val formDataQuery = FormDataQuery(
            filter = eventFilter,
            sort = Input.fromNullable(listOf(FormDataSort(creationDate = Input.fromNullable(SortDirection.DESC))))
        )

        // The offline branch never uses formDataQuery, so the label filter does not apply there;
        // it also leaves lastPage and mPageLoaded unchanged.
        val single = (
            if (OfflineFeature.isActivated()) {
                (
                    if (mThingId != null) {
                        OpenBleamOfflineForm().getFormDataByThing(mThingId!!)
                    } else {
                        OpenBleamOfflineForm().getFormDatas()
                    }
                    ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { formData ->
                        mView.setListTitle(
                            formData.size,
                            R.string.form_data_list_title
                        )
                        mView.setEmptyListVisibility(formData.isEmpty())
                        // Offline results go straight to the view and are not stored in mItems.
                        mView.notifyList(buildFormDataListItem(formData))
                    }
            } else {
                OpenBleamForm.getInstance().getAllFormData(mTenant, formDataQuery)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { formDataResponse ->
                        lastPage = formDataResponse.page
                        // If the server returns records but reports a total of 0, the total is set
                        // to the number returned. For example, 12 records give a total of 12
                        // instead of 0, so the title shows that count.
                        if (formDataResponse.formData.isNotEmpty() && lastPage?.total == 0L) lastPage?.total =
                            formDataResponse.formData.size.toLong()
                        mView.setListTitle(
                            lastPage!!,
                            R.string.form_data_list_title
                        )
                        // Cleared on each success, so the list holds only the latest response, not
                        // an accumulation of pages.
                        mItems.clear()
                        formDataResponse.formData?.let {
                            mItems.addAll(buildFormDataListItem(it))
                        }
                        LOG.d("items: %d", mItems.size)
                        mView.setEmptyListVisibility(mItems.isEmpty())
                        mView.notifyList(mItems)
                        // Records the next page index from the page start, e.g. start 0 gives 1;
                        // an empty response leaves it unchanged.
                        if (mItems.isNotEmpty()) mPageLoaded = formDataResponse.page.start + 1
                    }
            }
            )
            .doOnSubscribe { mView.setLoadingIndicator(true) }
            .doOnError {
                // Both branches share this handler: the list is emptied first, then a title and
                // message pair is picked by exception type, with unknown types falling to the
                // generic pair.
                LOG.e(it)
                val formData = ArrayList<FormDataListItem>()
                mView.setEmptyListVisibility(formData.isEmpty())
                mView.notifyList(formData)
                val title: Int
                val message: Int
                when (it) {
                    is OpenBleamNetworkException -> {
                        title = R.string.error_connection_title
                        message = R.string.error_no_connection_message
                    }
                    is AccessDeniedException -> {
                        title = R.string.error_unauthorized_title
                        message = R.string.error_unauthorized_message
                    }
                    is AccountDisabledException -> {
                        title = R.string.error_account_disabled_title
                        message = R.string.error_account_disabled_message
                    }
                    else -> {
                        title = R.string.error_unknown_title
                        message = R.string.error_unknown_message
                    }
                }
                // Pressing OK finishes the activity, so an error ends the screen rather than
                // leaving an empty list open.
                DialogUtils.showAlert(mActivity, title, message, R.string.common_ok_button) { _, _ ->
                    mActivity.finish()
                }
            }
            .doFinally { mView.setLoadingIndicator(false) }
        // Nothing runs until this call; the loading indicator turns on when the subscription
        // starts and turns off in doFinally after success or error.
        single.subscribe()
    }

    override fun onItemClick(context: Context, formData: FormData) {
        val reportName = featuresConfiguration?.servicebook?.formReportName
        // The file name combines the record's advancedName and its raw creationDate string.
        val targetFileName = "Acme_${formData.advancedName}_${formData.creationDate}"
        // The id, target file name and report name are URI-encoded before being placed in the deep
        // link.
        val url =
            "fusion://formdatapreview?tenant=" + mTenant + "&id=" + Uri.encode(
                formData.id.toString()
            ) + "&targetFileName=" + Uri.encode(targetFileName) + "&reportName=" + Uri.encode(reportName)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }

    /**
     * Constructor.
     *
     * @param mView The view.
     */
    constructor(mView: FormDataListContract.View<FormDataListItem>) {
        this.mView = mView
    }

    /**
     * Constructor.
     *
     * @param view   The view.
     * @param thingId The thing id.
     */
    constructor(view: FormDataListContract.View<FormDataListItem>, thingId: URI, activity : Activity) : this(
        view
    ) {
        this.mThingId = thingId
        mActivity = activity
    }

    /**
     * A formLabels value of "x,y" yields [x, y]; the split does not trim spaces, so "x, y" yields
     * " y" as the second label.
     */
    constructor(
        view: FormDataListContract.View<FormDataListItem>,
        tenant: String? = null,
        thingId: URI? = null,
        thingName: String? = null,
        formLabels : String? = null,
        activity: Activity
    ) : this(view) {
        this.mTenant = tenant
        mThingId = thingId
        mThingName = thingName
        if (formLabels != null && formLabels.isNotEmpty()) {
            mFormLabels = formLabels.split(",")
        }
        mActivity = activity
    }

    /**
     * {@inheritDoc}
     */
    override fun deleteItems(items: List<FormDataListItem>) {
        LOG.d()
    }

    override fun loadData(nameText: String) {

    }

    /**
     * Walks the records in order and inserts a header before the first record of each
     * date-interval label not already present. For example, records from today, today and
     * yesterday produce today-header, r1, r2, yesterday-header, r3. A record whose creationDate is
     * null or does not parse gets no header but is still added.
     */
    private fun buildFormDataListItem(formData: List<FormData>): List<FormDataListItem> {
        LOG.d()
        val items = ArrayList<FormDataListItem>()
        for (e in formData) {
            // A header item is added before the first entry of each date interval
            e.creationDate?.let {
                DateUtils.getUtcStringToDate(it)?.let {
                    var dateDelayInterval: String? =
                        DateUtils.DateDelayInterval.getStringDateInterval(mActivity, it)
                    // A linear scan of the items built so far, so each label appears as a header
                    // at most once.
                    for (i in items) {
                        if (i.headerTitle == dateDelayInterval) dateDelayInterval = null
                    }
                    if (!dateDelayInterval.isNullOrEmpty()) items.add(
                        FormDataListItem(dateDelayInterval, null)
                    )
                }
            }
            items.add(FormDataListItem(null, e))
        }
        return items
    }
}
