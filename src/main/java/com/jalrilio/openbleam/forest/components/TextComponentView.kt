/*
 * Shows a text block whose content is the localized label, set on attach so that labels assigned
 * later still apply.
 */
package com.jalrilio.openbleam.forest.components

import android.content.Context
import android.view.LayoutInflater
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger

class TextComponentView(context: Context) : BaseComponentView(context) {

    init {
        LOG.d()
        val view = LayoutInflater.from(context).inflate(R.layout.component_text_layout, this, true)
        // This is assigned in init because the base class reads its text colour on attach.
        labelTextView = view.findViewById(R.id.component_text_textView)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        labelTextView.text = labelLocalized()
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }
}
