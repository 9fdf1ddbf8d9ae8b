/*
 * Builds and binds RecyclerView rows for Thing items. The factory maps a view type to a holder.
 * The holder fills in the name and unique id and loads the image with a placeholder. The image
 * becomes tappable to open full screen only after it has loaded successfully.
 */
package com.jalrilio.openbleam.features.thing.list

import android.annotation.SuppressLint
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
import com.jalrilio.openbleam.services.common.data.model.Thing
import com.jalrilio.openbleam.services.common.ext.addExtra

object ThingViewHolderFactory {

    /**
     * Both branches return ListViewHolder, so every view type gets the same holder.
     */
    fun create(view: View, viewType: Int, activity: Activity): RecyclerView.ViewHolder = when (viewType) {
        R.layout.thing_list_item -> ListViewHolder(view, activity)
        else -> ListViewHolder(view, activity)
    }

    class ListViewHolder(itemView: View, val activity: Activity) : RecyclerView.ViewHolder(itemView), GenericAdapter.Binder<Thing> {

        private val imageView: ImageView = itemView.findViewById(R.id.imageView_thing)
        private val textViewName: TextView = itemView.findViewById(R.id.textView_thing_name)
        private val textViewUniqueId: TextView = itemView.findViewById(R.id.textView_thing_unique_id)

        override fun bind(position: Int, data: Thing) {
            // Holders are recycled, so any click listener left from a previous row is cleared
            // first; otherwise tapping before the new load finishes would open the old row's
            // image.
            imageView.setOnClickListener(null)
            val imageLoader = ImageLoader.Builder()
                    .placeholder(R.drawable.ic_thing_grey_24dp)
                    .callbackOnSuccess {
                        imageView.setOnClickListener {
                            val intent = Intent(activity, FullScreenImageActivity::class.java)
                            intent.addExtra("imageUrl", data.image_url)
                            // A negative request code means no result comes back to this activity.
                            activity.startActivityForResult(intent, -1, null)
                        }
                    }
                    .callbackOnError { imageView.setOnClickListener(null) }
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .build()
            imageView.load(data.image_url, imageLoader)
            textViewName.text = data.name
            textViewUniqueId.text = data.uniqueId
        }
    }

    class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), GenericAdapter.Binder<Thing> {

        @SuppressLint("SetTextI18n")
        override fun bind(position: Int, data: Thing) {
        }
    }
}
