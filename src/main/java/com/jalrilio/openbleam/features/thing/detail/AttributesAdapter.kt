/*
 * Shows a thing's attributes as key/value rows in a RecyclerView, reading straight from a mutable
 * map that add, update and delete change in place before redrawing every row. Each bound row links
 * URLs and e-mail addresses in its value and sets up its buttons from two flags. In edit mode it
 * shows edit and remove controls. Otherwise navigable attributes get a navigate button and a row
 * click that asks the presenter to open a things list. Edit and delete dialogs are only built when
 * an activity was supplied.
 */
package com.jalrilio.openbleam.features.thing.detail

import android.app.Activity
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalrilio.openbleam.features.thing.R
import com.jalrilio.openbleam.features.thing.detail.edition.AttributeDeletionDialog
import com.jalrilio.openbleam.features.thing.detail.edition.AttributeEditionDialog
import com.jalrilio.openbleam.services.common.data.model.Thing

class AttributesAdapter(
    private val presenter: ThingDetailContract.Presenter?,
    private val activity: Activity?,
    private val thing: Thing,
    private val dataSet: MutableMap<String, String>,
    private var editable: Boolean = false,
    private var hasPrivilege: Boolean = false) : RecyclerView.Adapter<AttributesAdapter.ViewHolder>() {

    /**
     * Holds the row's views, looked up once so that rebinding does not search the layout again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var attributeKey: TextView = view.findViewById(R.id.textView_attribute_key)
        var attributeValue: TextView = view.findViewById(R.id.textView_attribute_value)
        var buttonEdit: ImageButton = view.findViewById(R.id.imageButton_edit)
        var buttonRemove: ImageButton = view.findViewById(R.id.imageButton_remove)
        var buttonNavigate: ImageButton = view.findViewById(R.id.imageButton_navigate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Key and value at a position come from two arrays built from the same map iteration, so
        // they pair up, and both arrays are rebuilt on every bind.
        val key = dataSet.keys.toTypedArray()[position]
        val value = dataSet.values.toTypedArray()[position]
        holder.attributeKey.text = key
        holder.attributeValue.text = value
        // Open URLs and e-mail addresses when it's possible
        Linkify.addLinks(holder.attributeValue, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)

        holder.itemView.setOnClickListener {
            if (presenter?.isAttributeNavigable(key)!!) {
                presenter?.launchThingsListActivity(key, value)
            }
        }
        // Listeners are set to null when not editable, so a recycled row keeps no handler from an
        // earlier edit-mode bind.
        holder.buttonEdit.setOnClickListener(if (editable) View.OnClickListener {
            activity?.let {
                val dialog = AttributeEditionDialog(activity)
                dialog.showForUpdate(thing, key, value)
            }
        } else null)
        holder.buttonRemove.setOnClickListener(if (editable) View.OnClickListener {
            activity?.let {
                val dialog = AttributeDeletionDialog(activity)
                dialog.show(thing.id, key)
            }
        } else null)
        holder.buttonEdit.visibility = if (editable) View.VISIBLE else View.GONE
        // Remove needs edit mode plus the privilege flag, whereas edit needs only edit mode.
        holder.buttonRemove.visibility = if (editable && hasPrivilege) View.VISIBLE else View.GONE
        // Navigation is offered only outside edit mode, so the navigate button never appears next
        // to the edit controls.
        holder.buttonNavigate.setOnClickListener(if (!editable && presenter?.isAttributeNavigable(key)!!) View.OnClickListener {
            presenter?.launchThingsListActivity(key, value)
        } else null)
        holder.buttonNavigate.visibility = if (!editable && presenter?.isAttributeNavigable(key)!!) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.thing_attribute_list_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    /**
     * Flips both flags and rebinds all rows, since button visibility and listeners are decided on
     * each bind.
     */
    fun editMode(enable: Boolean, privilege: Boolean) {
        this.editable = enable
        this.hasPrivilege = privilege
        notifyDataSetChanged()
    }

    fun delete(key: String) {
        dataSet.remove(key)
        notifyDataSetChanged()
    }

    /**
     * A renamed key is removed and then re-added, which redraws the list twice, while an unchanged
     * key just has its value overwritten.
     */
    fun update(oldKey: String, newKey: String, value: String) {
        if (oldKey == newKey) {
            dataSet[oldKey] = value
            notifyDataSetChanged()
        } else {
            delete(oldKey)
            add(newKey, value)
        }
    }

    fun add(key: String, value: String) {
        dataSet[key] = value
        notifyDataSetChanged()
    }
}
