/*
 * Binds a ListItem to one recycler row showing an icon, a name and a details line. The icon comes
 * from the item's own icon, else from iconBasedOnAction(), else the image view is made INVISIBLE
 * so it still keeps its space in the row.
 */
package com.jalrilio.openbleam.features.list

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalrilio.openbleam.features.core.R

object ListItemViewHolderFactory{
    class ListItemViewHolder(itemView: View,
                             private val hideDetailsLine: Boolean? = false): RecyclerView.ViewHolder(itemView), GenericAdapter.Binder<ListItem> {
        private val icon: ImageView = itemView.findViewById(R.id.list_item_icon_imageView)
        private val name: TextView = itemView.findViewById(R.id.list_item_name_textView)
        private val details: TextView = itemView.findViewById(R.id.list_item_detail_textView)

        @SuppressLint("SetTextI18n")
        override fun bind(position: Int, data: ListItem) {
            // Visibility is reset first because a recycled row may still be INVISIBLE from an
            // earlier item that had no icon.
            icon.visibility = View.VISIBLE
            data.icon?.let {
                icon.setImageResource(it)
            }?: run {
                data.iconBasedOnAction()?.let {
                    icon.setImageResource(it)
                }?: run {
                    icon.visibility = View.INVISIBLE
                }
            }

            name.text = data.name
            // hideDetailsLine is nullable; only an explicit true hides the line, while null and
            // false both show the item's details.
            if (hideDetailsLine == true) details.visibility = View.GONE
            else details.text = data.details
        }
    }
}
