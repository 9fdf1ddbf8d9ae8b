/*
 * Creates and binds view holders for the form template list, using a view type taken from layout
 * ids. The header layout gets a holder that shows the header title. Every other view type gets the
 * form holder. It shows the form's name, or its localised title when the name is empty, and marks
 * drafts with italic text and a visible draft layout.
 */
package com.jalrilio.openbleam.forest.template

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.forest.R
import com.jalrilio.openbleam.services.common.data.model.form.FormTemplate

object FormTemplateViewHolderFactory {

    fun create(view: View, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.header_date_view -> HeaderViewHolder(view)
            // Any unknown view type also falls back to this form holder.
            R.layout.form_template_item_view -> ReportViewHolder(view)
            else -> ReportViewHolder(view)
        }
    }

    class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), GenericAdapter.Binder<FormTemplateListItem> {

        private val name: TextView = itemView.findViewById(R.id.item_name_textView)
        private val layoutDraft: ViewGroup = itemView.findViewById(R.id.layout_draft)

        @SuppressLint("SetTextI18n")
        override fun bind(position: Int, data: FormTemplateListItem) {
            val form: FormTemplate? = data.form
            // TextUtils.isEmpty is true for null, so a missing form or name falls through to
            // titleByLocale.
            if (!TextUtils.isEmpty(form?.name)) {
                this.name.text = form?.name
            } else {
                this.name.text = form?.titleByLocale
            }

            // The typeface is set in both cases because holders are reused; otherwise a reused
            // holder could stay italic.
            val typeFace = if (data.hasDraft) Typeface.ITALIC else Typeface.NORMAL
            name.setTypeface(null, typeFace)
            if (data.hasDraft) {
                layoutDraft.visibility = View.VISIBLE
                layoutDraft.setOnClickListener {
                }
            } else {
                // GONE is set explicitly so that a recycled holder that last showed a draft does
                // not keep the draft layout visible.
                layoutDraft.visibility = View.GONE
            }
        }
    }

    class HeaderViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView),
        GenericAdapter.Binder<FormTemplateListItem> {

        private val header : TextView

        init {
            header = itemView.findViewById(R.id.header_textView)
        }

        override fun bind(position: Int, data: FormTemplateListItem) {
            // The title may be null, which leaves the header text empty.
            header.text = data.headerTitle
        }
    }
}
