/*
 * A form component shown as a switch whose checked state becomes the component's value. When
 * mandatory, an unchecked switch yields null instead of false. On attach it restores the held
 * value, then any stored boolean form data, and only then applies read-only mode. In that mode the
 * switch is disabled and its listeners are removed.
 */
package com.jalrilio.openbleam.forest.components.editable

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.widget.SwitchCompat
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.forest.components.R

@SuppressLint("ViewConstructor")
class CheckboxComponentView(context: Context) : BaseEditableComponentView(context) {

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    private val switch: SwitchCompat

    init {
        LOG.d()
        val rootView = LayoutInflater.from(context).inflate(R.layout.component_checkbox_layout, this, true)
        labelTextView = rootView.findViewById(R.id.component_checkbox_textView)
        switch = rootView.findViewById(R.id.component_checkbox_switch)

        // Mandatory and off gives null, so the field counts as unanswered; non-mandatory and off
        // gives false.
        switch.setOnCheckedChangeListener { _, isChecked ->
            value = if (mandatory && !isChecked) null else isChecked

            removeErrorBehavior()
        }
    }

    override fun checkFormData() {
        val boolValue = formDataData?.boolValue
        if (boolValue != null) {
            switch.isChecked = boolValue
            // Setting isChecked above already fired the listener, which can store null for a
            // mandatory false; this reassignment keeps the stored Boolean.
            value = formDataData?.boolValue
        }
    }

    override fun toReadOnly() {
        if (isReadOnly || isPreviewMode) {
            inReadOnly()
            switch.isEnabled = false
            switch.setOnClickListener(null)
            // With the listener removed, later changes to the checked state no longer write value
            // or clear errors.
            switch.setOnCheckedChangeListener(null)
        }
    }

    /**
     * Always null, so this component never reports a validation message.
     */
    override fun checkDataValidation(): String? {
        return null
    }

     /*
      ///////////////////////////////////////////////////////////////////////////
      // Internal mechanics
      ///////////////////////////////////////////////////////////////////////////
       */

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        labelTextView.text = labelLocalized()
        // The held value is cast to Boolean; stored form data applied next takes precedence.
        if (value != null) {
            switch.isChecked = value as Boolean
        }

        checkFormData()
        toReadOnly()
    }

}
