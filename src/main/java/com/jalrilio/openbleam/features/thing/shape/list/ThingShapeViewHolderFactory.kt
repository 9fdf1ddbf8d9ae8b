/*
 * Builds the row holders for the Shape list and binds each Shape to one: the name and external id
 * go into text views, and the image is loaded through ImageLoader with a placeholder and automatic
 * disk caching. Tapping the image opens it full screen, but that tap handler is set only once the
 * load succeeds, and it is removed before each new bind and on a load error.
 */
package com.jalrilio.openbleam.features.thing.shape.list

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jalrilio.openbleam.features.image.FullScreenImageActivity
import com.jalrilio.openbleam.features.image.ImageLoader
import com.jalrilio.openbleam.features.image.load
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.services.common.data.model.Shape
import com.jalrilio.openbleam.services.common.ext.addExtra

object ThingShapeViewHolderFactory {

    /**
     * Every viewType, thing_list_item or any other, yields a ListViewHolder.
     */
    fun create(view: View, viewType: Int, activity: Activity): RecyclerView.ViewHolder = when(viewType) {
        R.layout.thing_list_item -> ListViewHolder(view, activity)
        else -> ListViewHolder(view, activity)
    }

    // ============================================================================================
    // List item ViewHolder
    // ============================================================================================

    class ListViewHolder(itemView: View, val activity: Activity):
        RecyclerView.ViewHolder(itemView), GenericAdapter.Binder<Shape> {

        // UI elements
        private val imageView: ImageView = itemView.findViewById(R.id.imageView_thing)
        private val textViewName: TextView = itemView.findViewById(R.id.textView_thing_name)
        private val textViewUniqueId: TextView = itemView.findViewById(R.id.textView_thing_unique_id)

        // Lifecycle
        override fun bind(position: Int, data: Shape) {
            // Holders are reused for other rows, so a handler left from an earlier Shape is
            // cleared before the new image starts loading.
            imageView.setOnClickListener(null)
            val builder = ImageLoader.Builder()
            builder.placeholder(R.drawable.ic_thing_grey_24dp)
            // Open the image in full screen only once it has been loaded.
            builder.callbackOnSuccess {
                imageView.setOnClickListener {
                    val intent = Intent(activity, FullScreenImageActivity::class.java)
                    // The URL travels as the imageUrl extra of the intent.
                    intent.addExtra("imageUrl", data.image_url)
                    // A negative request code means Android delivers no result to this activity,
                    // so this acts as a plain start.
                    activity.startActivityForResult(intent, -1, null)
                }
            }
            builder.callbackOnError { imageView.setOnClickListener(null) }
            builder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            imageView.load(data.image_url, builder.build())
            textViewName.text = data.name
            textViewUniqueId.text = data.externalId
        }
    }

}
