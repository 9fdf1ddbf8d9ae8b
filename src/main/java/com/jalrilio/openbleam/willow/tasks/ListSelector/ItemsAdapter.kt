/*
 * Shows a list of item maps in a RecyclerView, each row with an optional image and a title read
 * from properties named in the bindings, and filters rows by a text query. itemsList stays fixed,
 * while itemsFiltered is what the adapter counts, binds and passes to onItemClick. The Filter
 * swaps itemsFiltered and refreshes every row. Image values can be rewritten by OpenBleamStore for
 * a workspace before ImageLoader loads them.
 */
package com.jalrilio.openbleam.willow.tasks.ListSelector

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jalrilio.openbleam.features.image.ImageLoader
import com.jalrilio.openbleam.features.image.load
import com.jalrilio.openbleam.services.store.OpenBleamStore
import com.jalrilio.openbleam.willow.R
import com.jalrilio.openbleam.willow.WillowEngine
import com.jalrilio.openbleam.willow.util.ObjectUtil

import java.net.URI

class ItemsAdapter(
    val engine: WillowEngine,
    val itemsList: List<Map<String, Any>>,
    private val bindings: ListSelectorBindings
) :
    RecyclerView.Adapter<ItemsAdapter.ViewHolder>(), Filterable {

    /**
     * Set by the owner after construction; while it is null, clicks do nothing.
     */
    var onItemClick: ((Map<String, Any>) -> Unit)? = null

    /**
     * Starts as the same list as itemsList, so every item shows until a filter result replaces it.
     */
    var itemsFiltered = itemsList

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView? = null
        var titleTextView: TextView? = null

        fun bind(item: Map<String, Any>) {
            val image = bindings.itemImageProperty

            // A null or empty image binding hides the image view on every row; the title is still
            // bound below.
            if (image.isNullOrEmpty()) {
                imageView?.visibility = View.GONE
            } else {
                // Errors from reading the property, parsing the workspace URI or starting the load
                // are only logged, so a failing image leaves the title intact.
                try {
                    var imageUrl = ObjectUtil.getStringValueFromProperty(item, bindings.itemImageProperty)
                    if (!imageUrl.isNullOrEmpty()) {
                        // With a workspace id bound, the id is evaluated into a URI, and the store
                        // turns the raw item value into the URL that is loaded.
                        if (bindings.workspaceId != null) {
                            val workspaceId = URI(engine.evaluateAsString(bindings.workspaceId))
                            imageUrl = OpenBleamStore
                                .getInstance()
                                .getImageUrl(imageUrl, workspaceId)
                        }
                        imageView?.let {
                            // Authentication is requested only when the binding is exactly "true";
                            // images are cropped to a circle.
                            val builder = ImageLoader.Builder()
                                .requiresAuthentication(bindings.itemImageRequiresAuthentication == "true")
                                .onlyRetrieveFromCache(false)
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .transformInCircle(true)
                                .placeholder(R.drawable.ic_baseline_image_32)
                                .callbackOnError { e -> Log.e("willow", e?.message ?: e.toString()) }
                            it.load(imageUrl, builder.build())
                        }
                    }
                } catch (e: Exception) {
                    Log.e("willow", e.message ?: e.toString())
                }
            }

            val title = ObjectUtil.getStringValueFromProperty(item, bindings.itemTextProperty)
            titleTextView?.text = title
        }

        init {
            imageView = itemView.findViewById(R.id.ils_imageView)
            titleTextView = itemView.findViewById(R.id.ils_txt_title)
            // Reads itemsFiltered at the holder's current position, so after filtering a click
            // yields the visible item, not the one at that index in itemsList.
            itemView.setOnClickListener { onItemClick?.invoke(itemsFiltered[adapterPosition]) }
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemsAdapter.ViewHolder {
        val layoutInflater = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_list_selector, parent, false)
        return ViewHolder(layoutInflater)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(itemsFiltered[position])
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = itemsFiltered.size

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null or empty query restores itemsList; otherwise the direct map lookup of the
                // text property must contain the query case-sensitively, so "ap" keeps "apple" and
                // "grape" but drops "Apple".
                val filtered = if (constraint.isNullOrEmpty()) {
                    itemsList
                } else {
                    itemsList.filter {
                        it[bindings.itemTextProperty]?.toString()?.contains(constraint) == true
                    }
                }

                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Android's Filter calls this on the main thread after performFiltering runs on a
                // worker thread, so the swap and refresh happen on the UI thread.
                itemsFiltered = results?.values as List<Map<String, Any>>
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
