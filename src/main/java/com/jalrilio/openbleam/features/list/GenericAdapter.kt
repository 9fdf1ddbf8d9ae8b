/*
 * A base RecyclerView adapter that keeps the item list and a list of toggled selections, leaving
 * layouts, holders and clicks to subclasses. getItemViewType returns the subclass's layout id,
 * which onCreateViewHolder inflates directly and passes to getViewHolder. Every holder must
 * implement Binder, because onBindViewHolder casts to it. Selection is matched by item equality
 * rather than position, and every change triggers notifyDataSetChanged.
 */
package com.jalrilio.openbleam.features.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jalrilio.openbleam.features.core.R

/**
 * Generic adapter
 */
abstract class GenericAdapter<BasePaginatedListItem> : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected var mContext: Context
    var listItems: MutableList<BasePaginatedListItem>
    var selectedListItems: MutableList<BasePaginatedListItem> = mutableListOf()

    interface Binder<BasePaginatedListItem> {

        /**
         * Bind item
         *
         * @param position Int
         * @param data Data
         */
        fun bind(position: Int, data: BasePaginatedListItem)

    }

    constructor(context: Context) {
        mContext = context
        this.listItems = mutableListOf()
    }

    constructor(context: Context, listItems: MutableList<BasePaginatedListItem>) {
        mContext = context
        this.listItems = listItems
    }

    fun setItems(items: MutableList<BasePaginatedListItem>) {
        // The caller's list itself is kept, so later addItems calls also change that list.
        this.listItems = items
        notifyDataSetChanged()
    }

    fun addItems(items: List<BasePaginatedListItem>) {
        // Items already present by equals are skipped, so adding the same item twice leaves one
        // copy.
        items.forEach {
            if (listItems.contains(it).not()) {
                listItems.add(it)
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return getViewHolder(itemView, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.setOnClickListener { onItemClick(position) }
        // The background marks selection: items found in selectedListItems get the selected color,
        // and all others get the normal color.
        if (selectedListItems.contains(listItems[position])) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_item_selected_state))
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.list_item_normal_state))
        }
        (holder as Binder<BasePaginatedListItem>).bind(position, listItems[position])
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // The layout id also serves as the view type, which is why onCreateViewHolder can inflate
        // viewType directly.
        return getLayoutId(position, listItems[position])
    }

    /**
     * Add selected item
     *
     * @param position Position
     */
    fun addSelectedItem(position: Int) {
        val item = listItems[position]
        // The selection toggles: calling this twice on the same position first adds the item, then
        // removes it.
        if (selectedListItems.contains(item)) {
            selectedListItems.remove(item)
        } else {
            selectedListItems.add(item)
        }
        notifyDataSetChanged()
    }

    /**
     * Reset selected item
     */
    fun resetSelectedItem() {
        selectedListItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Get view holder
     *
     * @param itemView View
     * @param viewType Int
     * @return ViewHolder
     */
    abstract fun getViewHolder(itemView: View, viewType: Int): RecyclerView.ViewHolder

    /**
     * Get layout id
     *
     * @param position Position
     * @param item Item
     * @return Int
     */
    protected abstract fun getLayoutId(position: Int, item: BasePaginatedListItem): Int

    /**
     * On item click
     *
     * @param position Position
     */
    abstract fun onItemClick(position: Int)

}
