package com.jalrilio.openbleam.forest.components

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrilio.openbleam.forest.components.utils.labelLocalized
import com.jalrilio.openbleam.services.common.data.model.form.FormData
import java.util.Locale

/**
 * Subclasses must assign labelTextView in their init block, because onAttachedToWindow here reads
 * it and throws if it was never set.
 */
abstract class BaseComponentView(context: Context) : LinearLayout(context) {

    var value: Any? = null
    var name: String? = null
    var labels: Map<String, String>? = null
    var order: Int = 0
    var locale: Locale? = null
    var isReadOnly: Boolean = false
    var mandatory: Boolean = false
    var formDataData: FormData.Data? = null

    var accessToken: String? = null
    var isBinaryValue = false
    var isPreviewMode = false

    lateinit var labelTextView: TextView

    lateinit var activity: Activity

    var labelTextVieDefaultTextColor: Int = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The default color is captured on attach, so calling inError before attaching makes red
        // the color that removeErrorBehavior later restores.
        this.labelTextVieDefaultTextColor = labelTextView.currentTextColor
    }

    /**
     * Get the label in the current locale.
     *
     * @return the label to the user based on available labels and current locale,
     * followed by " *" when the field is mandatory.
     */
    fun labelLocalized(): String {
        // For example, labels resolving to "Name" with mandatory set give "Name *".
        val mandatoryAttribute = if (mandatory) {
            " *"
        } else {
            ""
        }
        return this.labels.labelLocalized() + mandatoryAttribute
    }

    /**
     * React to in error behavior.
     */
    fun inError() {
        labelTextView.setTextColor(resources.getColor(R.color.red_65))
    }

    /**
     * React to in read only behavior.
     */
    fun inReadOnly() {
        // This does nothing when not read-only and never clears a background set earlier.
        if (isReadOnly) {
            setBackgroundColor(resources.getColor(R.color.opacity_10))
        }
    }

    /**
     * React to remove error behavior when an error is removed.
     */
    fun removeErrorBehavior() {
        labelTextView.setTextColor(labelTextVieDefaultTextColor)
    }
}
