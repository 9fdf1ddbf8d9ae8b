/*
 * Shows saved scans in a RecyclerView and lets the user search them by thing name. setData
 * replaces the full list and resets the visible list to all of it; the filter builds a subset from
 * the full list and swaps it in as the visible list, which binding and item count both read. Wrong
 * scans and normal scans are bound differently, each with its own popup menu for delete or share,
 * and taps publish a splash event on the bus after hiding the keyboard. The shouldPreventRescan
 * flag collapses the tag image and retry actions, drops the share entry and leaves rescan taps
 * unwired.
 */
package com.jalrilio.openbleam.features.scan_historic

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.event.RxBus
import com.jalrilio.openbleam.features.event.ShowSplashEvent
import com.jalrilio.openbleam.features.image.loadBleamAsPng
import com.jalrilio.openbleam.features.image.loadBleamAsSvg
import com.jalrilio.openbleam.features.utils.DialogUtils
import com.jalrilio.openbleam.services.common.data.model.Scan
import com.jalrilio.openbleam.services.common.utils.DateUtils

/**
 * The presenter may be null, and then confirming a delete or finishing a share load has no further
 * effect.
 */
class ScanHistoricListAdapter(private val mActivity: Activity, private val mPresenter: ScanHistoricContract.Presenter?, private val shouldPreventRescan: Boolean = false) : RecyclerView.Adapter<ScanHistoricListAdapter.ViewHolder>(), Filterable {
    /**
     * Unfiltered source list that every filter pass reads from; it is never shown directly.
     */
    private var mItems = ArrayList<Scan>()
    /**
     * List actually displayed; it is either a copy of mItems or a filter result.
     */
    private var mFilteredItems: MutableList<Scan>? = null

    init {
        mItems = ArrayList()
        mFilteredItems = ArrayList()
    }

    /**
     * Any active search text is not reapplied here, so after this call every scan is visible until
     * the filter runs again.
     */
    fun setData(scans: List<Scan>) {
        val newItems = ArrayList<Scan>()
        if (mFilteredItems == null) {
            mFilteredItems = ArrayList()
        }
        mFilteredItems!!.clear()
        // The scans go into fresh lists, so later changes to the caller's list object do not alter
        // mItems or mFilteredItems.
        newItems.addAll(scans)
        mItems = newItems
        mFilteredItems!!.addAll(scans)
        notifyDataSetChanged()
    }

    /**
     * Each call returns a new filter instance, which reads the current mItems.
     */
    override fun getFilter(): Filter {
        return ScanHistoricFilter()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.scan_historic_list_row, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position indexes the visible list, the same one getItemCount measures.
        val scan = mFilteredItems!![position]
        if (scan != null) {
            // Rows are recycled, so both retry layouts are hidden first and only the one matching
            // this scan is shown again.
            holder.layoutRetryOnline.visibility = View.GONE
            holder.layoutRetryOffline.visibility = View.GONE
            if (shouldPreventRescan) {
                holder.imageViewTag.requestLayout()
                // A width of 0 collapses the tag image when rescans are prevented.
                holder.imageViewTag.layoutParams.width = 0
                holder.layoutRetryActions.visibility = View.GONE
            }
            if (scan.isWrongScan) {
                holder.itemView.setBackgroundColor(mActivity.resources.getColor(R.color.background_offline))
                holder.textViewTitle.setText(R.string.scan_historic_error_offline_scan)
                holder.imageViewTag.setImageResource(R.drawable.ic_bleam_placeholder_grey_24dp)
                // Clears any image click listener left over from a row this holder showed before.
                holder.imageViewTag.setOnClickListener(null)
                holder.layoutRetryOffline.visibility = View.VISIBLE
                // Build popup menu
                holder.popup = PopupMenu(mActivity, holder.imageViewMore)
                holder.popup?.menuInflater?.inflate(R.menu.scan_historic_offline_item_popup_menu, holder.popup!!.menu)
                holder.popup?.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.action_delete -> deleteScanMenuAction(scan)
                    }
                    false
                }
            } else {
                holder.itemView.setBackgroundColor(mActivity.resources.getColor(R.color.white))
                // An empty name is used when the scan has no thing; the same value feeds the title
                // and the share call.
                val thingName = if (scan.thing != null) scan.thing!!.name else ""
                holder.textViewTitle.text = thingName
                val imageUrl = scan.bleam?.imageHref
                // TextUtils.isEmpty is true for both null and "", so a scan without a bleam falls
                // to the placeholder branch.
                if (!TextUtils.isEmpty(imageUrl)) {
                    holder.imageViewTag.loadBleamAsSvg(imageUrl, false)
                    holder.imageViewTag.setOnClickListener {
                        val intent = Intent(mActivity, TagImageDetailActivity::class.java)
                        intent.putExtra(TagImageDetailActivity.EXTRA_IMAGE_URL, imageUrl)
                        mActivity.startActivity(intent)
                        mActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
                    }
                } else {
                    holder.imageViewTag.setImageResource(R.drawable.ic_bleam_placeholder_grey_24dp)
                    holder.imageViewTag.setOnClickListener(null)
                }
                holder.layoutRetryOnline.visibility = View.VISIBLE
                // Build popup menu
                holder.popup = PopupMenu(mActivity, holder.imageViewMore)
                holder.popup?.menuInflater?.inflate(R.menu.scan_historic_item_popup_menu, holder.popup!!.menu)
                // With rescans prevented, the menu offers delete only.
                if (shouldPreventRescan) {
                    holder.popup?.menu?.removeItem(R.id.action_share)
                }
                holder.popup?.setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.action_delete -> deleteScanMenuAction(scan)
                        // Sharing first loads the image as PNG into the tag view; the presenter is
                        // called only once the drawable is ready, so a failed load ends without
                        // sharing.
                        R.id.action_share -> holder.imageViewTag.loadBleamAsPng(
                                imageUrl,
                                false,
                                object : RequestListener<Drawable> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        // Returning true tells Glide the failure is handled, so
                                        // the target is not updated.
                                        return true
                                    }

                                    override fun onResourceReady(
                                        resource: Drawable?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        holder.imageViewTag.setImageDrawable(resource)
                                        mPresenter?.shareScan(mActivity, holder.imageViewTag, thingName)
                                        // Returning true stops Glide from setting the resource on
                                        // the target again, since it was set just above.
                                        return true
                                    }
                                }
                        )
                    }
                    // Returning false leaves the click unconsumed.
                    false
                }
            }
            // All three areas lead to the same splash; when rescans are prevented, no listener is
            // set on them here.
            if (!shouldPreventRescan) {
                holder.layoutRetryOnline.setOnClickListener { showSplashOfUbCode(scan) }
                holder.layoutRetryOffline.setOnClickListener { showSplashOfUbCode(scan) }
                holder.layoutTexts.setOnClickListener { showSplashOfUbCode(scan) }
            }
            // Scan date should always be visible
            if (scan.updatedDate != null) {
                holder.textViewDate.text = DateUtils.getFormattedDate(mActivity, scan.updatedDate)
            } else {
                holder.textViewDate.text = ""
            }
        }
    }

    /**
     * A confirmation dialog comes first; the adapter never removes the row itself, so the list
     * changes only through a later setData.
     */
    private fun deleteScanMenuAction(scan: Scan) {
        DialogUtils.showAlert(mActivity, R.string.scan_historic_delete_alert_title, R.string.scan_historic_delete_alert_message, R.string.common_button_yes, { _, _ ->
            mPresenter?.deleteScan(mActivity, scan)
        }, R.string.common_button_no, { dialog: DialogInterface, _: Int -> dialog.dismiss() })
    }

    private fun showSplashOfUbCode(scan: Scan) {
        // The keyboard is hidden using the focused view's window token before the splash event is
        // published.
        val inputMethodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(mActivity.currentFocus?.windowToken
                ?: View(mActivity).windowToken, 0)
        // Short pause after hiding the keyboard before showing the splash
        object : Thread() {
            override fun run() {
                try {
                    sleep(200)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Publishes only when the scan has a bleam.
                scan.bleam?.let { RxBus.publish(ShowSplashEvent(it.ubcode)) }
            }
        }.start()
    }

    override fun getItemCount(): Int {
        // An unset visible list counts as empty.
        return mFilteredItems?.size ?: 0
    }

    /**
     * Holds the row's views, looked up once, and the popup set by each bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var popup: PopupMenu? = null
        var textViewTitle: TextView = view.findViewById(R.id.textView_title)
        var textViewDate: TextView = view.findViewById(R.id.textView_date)
        var imageViewTag: ImageView = view.findViewById(R.id.imageView_tag)
        var imageViewMore: ImageView = view.findViewById(R.id.imageView_more)
        var layoutTexts: View = view.findViewById(R.id.layout_texts)
        val layoutRetryActions: View = view.findViewById(R.id.layout_action_retry)
        var layoutRetryOnline: View = view.findViewById(R.id.layout_action_retry_online)
        var layoutRetryOffline: View = view.findViewById(R.id.layout_action_retry_offline)

        init {
            // The popup must have been set by onBindViewHolder before this tap; the holder has no
            // menu of its own.
            imageViewMore.setOnClickListener { popup!!.show() }
        }
    }

    /**
     * Runs performFiltering off the main thread and publishResults on it, as android.widget.Filter
     * does.
     */
    inner class ScanHistoricFilter : Filter() {
        private var filteredList = ArrayList<Scan>()

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            LOG.d("performFiltering(%s)", constraint)
            filteredList = ArrayList()
            val filterResults = FilterResults()
            // A null or empty constraint returns every item.
            if (constraint != null && constraint.isNotEmpty()) {
                // Lower-cases the query and trims any characters up to space on both ends; for
                // example "  Door " becomes "door", which matches a thing named "Front Door".
                val pattern = constraint.toString().toLowerCase().trim { it <= ' ' }
                for (scan in mItems) {
                    val thingName = if (scan.thing != null) scan.thing!!.name else ""
                    // A query of only spaces trims to "", which every name contains, so all items
                    // match.
                    if (thingName.toLowerCase().contains(pattern)) {
                        filteredList.add(scan)
                    }
                }
            } else {
                filteredList.addAll(mItems)
            }
            filterResults.values = filteredList
            filterResults.count = filteredList.size
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            LOG.d()
            // The filter's list becomes the visible list object itself; a later filter pass
            // replaces it with a new list.
            mFilteredItems = results?.values as MutableList<Scan>
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Logger named after this adapter's class, used to trace filter passes.
         */
        private val LOG = Adele.getLogger(ScanHistoricListAdapter::class.java.name)
    }
}
