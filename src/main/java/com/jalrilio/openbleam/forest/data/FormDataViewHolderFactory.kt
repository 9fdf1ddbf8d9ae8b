/*
 * Creates RecyclerView holders for form data lists: date header rows and report rows. create
 * stores the requested DetailSecondPart in a shared field before building a holder, and each
 * ReportViewHolder copies that field when constructed. Holders made earlier keep their own choice
 * even if later calls pass a different value.
 */
package com.jalrilio.openbleam.forest.data

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.forest.R
import com.jalrilio.openbleam.services.common.utils.DateUtils

object FormDataViewHolderFactory {
    /**
     * Set by each create call; every report holder keeps the value current when it was created.
     */
    private lateinit var detailSecondPart: DetailSecondPart


    fun create(context: Context, view: View, viewType: Int, secondPart: DetailSecondPart): RecyclerView.ViewHolder {
        detailSecondPart = secondPart

        // Any view type other than the header layout falls back to a report row.
        return when (viewType) {
            R.layout.header_date_view -> HeaderViewHolder(view)
            R.layout.form_data_item_view -> ReportViewHolder(context, view)
            else -> ReportViewHolder(context, view)
        }
    }

    class ReportViewHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView), GenericAdapter.Binder<FormDataListItem> {
        private val name: TextView = itemView.findViewById(R.id.item_name_textView)
        private val detail: TextView = itemView.findViewById(R.id.item_detail_textView)
        private val layoutNotSynced: ViewGroup = itemView.findViewById(R.id.layout_not_synced)
        /**
         * Read once at construction, so this holder keeps the mode passed to the create call that
         * built it.
         */
        private val holderSecondPart: DetailSecondPart = detailSecondPart


        @SuppressLint("SetTextI18n")
        override fun bind(position: Int, data: FormDataListItem) {

            name.text = data.data?.advancedName

            // An empty or missing creation date yields an empty string, so the detail text then
            // begins with " - ".
            val formattedCreationDate = if (data.data?.creationDate.isNullOrEmpty()) ""
            else DateUtils.getFormattedDate(context, DateUtils.convertUtcDateTimeToDate(data.data?.creationDate!!))

            val secondPart = when(holderSecondPart){
                // A missing first or last name becomes an empty string, e.g. only a last name
                // "Doe" gives " Doe".
                DetailSecondPart.USER_INFO ->(data.data?.userFirstName ?: "") + " " + (data.data?.userLastName ?: "")
                DetailSecondPart.ASSET_NAME ->data.data?.thingName ?: ""
            }
            detail.text = "$formattedCreationDate - $secondPart"

            // A null isSynced counts as not synced, so the warning layout is shown.
            layoutNotSynced.visibility =
                    if (data.data?.isSynced == true)
                        View.GONE
                    else
                        View.VISIBLE
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), GenericAdapter.Binder<FormDataListItem> {

        private val header: TextView = itemView.findViewById(R.id.header_textView)

        override fun bind(position: Int, data: FormDataListItem) {
            header.text = data.headerTitle
        }
    }

}
