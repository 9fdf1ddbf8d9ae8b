/*
 * Turns a view inflated for a file-explorer row into the matching view holder, using the layout id
 * that the adapter passes as the view type. Folders get a holder that shows only the name. Every
 * other row gets a holder that shows the name, the modification date, the size and an icon.
 */
package com.jalrilio.openbleam.features.document.explorer.file

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrilio.openbleam.features.document.R
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.features.utils.FileUtils
import com.jalrilio.openbleam.services.common.utils.DateUtils
import java.io.File
import java.util.Date
import java.util.Locale

object FileViewHolderFactory {
    fun create(view: View, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == R.layout.document_explorer_folder_view) {
            return FolderViewHolder(view)
        } else if (viewType == R.layout.document_explorer_resource_view) {
            return FileViewHolder(view)
        }
        // Any view type other than the two layout ids also gets a FileViewHolder.
        return FileViewHolder(view)
    }

    class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), GenericAdapter.Binder<File> {
        private val textView: TextView = itemView.findViewById(R.id.folder_name_textView)

        override fun bind(position: Int, data: File) {
            textView.text = data.name
        }
    }

    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), GenericAdapter.Binder<File> {
        private val textViewName: TextView = itemView.findViewById(R.id.resource_name_textView)
        private val textViewDetail: TextView = itemView.findViewById(R.id.resource_detail_textView)
        private val icon: ImageView = itemView.findViewById(R.id.resource_icon_imageView)

        @SuppressLint("SetTextI18n")
        override fun bind(position: Int, data: File) {
            textViewName.text = data.name
            val fileSize = FileUtils.readableFileSize(data.length())
            val lastModifiedDate = DateUtils.getDefaultDateFormat(Date(data.lastModified()), Locale.getDefault())
            // The detail line is the formatted last-modified date, then " - ", then the readable
            // size from FileUtils.
            textViewDetail.text = lastModifiedDate + " - " + fileSize
            // The icon is chosen from the file name alone, not from the file's contents.
            icon.setImageResource(FileUtils.getIconByFileName(data.name))
        }
    }
}
