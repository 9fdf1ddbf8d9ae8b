/*
 * Adapter that shows attribute key/value filters as read-only rows. Each row inflates a layout
 * with key and value text and three action buttons. Every bind hides those buttons.
 */
package com.jalrilio.openbleam.features.thing.list.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrilio.openbleam.features.thing.R

/**
 * The list is only read by position and size, never changed here.
 */
internal class AttributesAdapter(private val attributesFilters: List<ThingAttributeFilter>) : RecyclerView.Adapter<AttributesAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val attributeKey: TextView = view.findViewById(R.id.textView_attribute_key)
        val attributeValue: TextView = view.findViewById(R.id.textView_attribute_value)
        val buttonEdit: ImageButton = view.findViewById(R.id.imageButton_edit)
        val buttonRemove: ImageButton = view.findViewById(R.id.imageButton_remove)
        val buttonNavigate: ImageButton = view.findViewById(R.id.imageButton_navigate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttributesAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.thing_attribute_list_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filter = attributesFilters[position]
        holder.attributeKey.text = filter.key
        holder.attributeValue.text = filter.value
        // All three buttons are hidden on every bind, so recycled rows never show actions and the
        // rows stay display-only.
        holder.buttonEdit.visibility = View.GONE
        holder.buttonRemove.visibility = View.GONE
        holder.buttonNavigate.visibility = View.GONE
    }

    override fun getItemCount(): Int = attributesFilters.size
}
