/*
 * Displays a divider whose only content is the localized label. The label view is bound when the
 * divider is constructed, and its text is filled in once the view is attached to a window.
 */
package com.jalrilio.openbleam.forest.components

import android.content.Context
import android.view.LayoutInflater
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger

class DividerComponentView(context: Context) : BaseComponentView(context) {

    init {
        LOG.d()
        val view = LayoutInflater.from(context).inflate(R.layout.component_divider_layout, this, true)
        // This must be set before attachment, because the base class reads this view's current
        // text colour in onAttachedToWindow.
        labelTextView = view.findViewById(R.id.component_divider_textView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Setting the text on attach picks up labels and mandatory assigned after construction; a
        // mandatory field ends with " *".
        labelTextView.text = labelLocalized()
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }
}
