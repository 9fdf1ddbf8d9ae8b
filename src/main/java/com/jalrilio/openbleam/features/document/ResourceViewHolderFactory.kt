/*
 * Creates and binds RecyclerView view holders for a list of store Resource items, choosing the
 * holder from the view type, which is a layout id. Both holders implement GenericAdapter.Binder,
 * so the adapter fills them through bind(position, data). Folder rows show only their name, while
 * file rows also show a date, a size and an icon picked from the file name.
 */
package com.jalrilio.openbleam.features.document

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.features.utils.FileUtils
import com.jalrilio.openbleam.services.common.data.model.store.Resource
import com.jalrilio.openbleam.services.common.utils.DateUtils
import java.util.Locale

object ResourceViewHolderFactory {

    /**
     * Unknown view types fall back to the file holder, so any layout passed here must contain the
     * file holder's views, or the non-null findViewById fields fail at construction.
     */
    fun create(view: View, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == R.layout.document_explorer_folder_view) {
            FolderViewHolder(view)
        } else if (viewType == R.layout.document_explorer_resource_view) {
            FileViewHolder(view)
        } else {
            // Unknown view type: default to the file view holder
            FileViewHolder(view)
        }
    }

    class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), GenericAdapter.Binder<Resource> {

        private val textView: TextView = itemView.findViewById(R.id.folder_name_textView)

        override fun bind(position: Int, data: Resource) {
            // A folder row shows only the resource's base name.
            textView.text = data.basename
        }
    }

    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), GenericAdapter.Binder<Resource> {

        private val textViewName: TextView = itemView.findViewById(R.id.resource_name_textView)
        private val textViewDetail: TextView = itemView.findViewById(R.id.resource_detail_textView)
        private val icon: ImageView = itemView.findViewById(R.id.resource_icon_imageView)

        @SuppressLint("SetTextI18n")
        override fun bind(position: Int, data: Resource) {
            textViewName.text = data.basename
            val size = data.displaySize
            // The detail line reads "<date> - <size>", with the date formatted for the device's
            // default locale; lastUpdateDate must be set, since the !! throws on null.
            val optionalDate = DateUtils.getDefaultDateFormat(data.lastUpdateDate!!, Locale.getDefault())
            textViewDetail.text = "$optionalDate - $size"
            // The icon is chosen from the file name alone, not from any type field of the
            // resource.
            icon.setImageResource(FileUtils.getIconByFileName(data.basename))
        }
    }
}
