/*
 * A form field whose text can be typed or filled in by scanning a barcode. The button launches the
 * barcode detector activity for a result under a request code derived from the component's order.
 * A matching result arrives through onActivityResult and is written into the EditText. The text
 * watcher then copies it into value and clears any error. When the view is attached, it restores a
 * held or stored string and then applies read-only mode; validation never reports an error.
 */
package com.jalrilio.openbleam.forest.components.editable

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.features.vision.barcode.BarcodeDetectorActivity
import com.jalrilio.openbleam.forest.components.OnActivityResultComponentListener
import com.jalrilio.openbleam.forest.components.R
import com.jalrilio.openbleam.services.common.data.model.form.component.BarcodeFormComponent

@SuppressLint("ViewConstructor")
class BarcodeComponentView(context: Context) : BaseEditableComponentView(context), OnActivityResultComponentListener {

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    private val valueEditText: EditText
    private val tipTextView: TextView
    var barcodeTypes: List<BarcodeFormComponent.BarcodeType>? = null
    private var requestCodeForThisInstance: Int = 0
    private val button: ImageButton

    init {
        LOG.d()
        val rootView = LayoutInflater.from(context).inflate(R.layout.component_barcode_layout, this, true)
        labelTextView = rootView.findViewById(R.id.component_barcode_textView_title)
        valueEditText = rootView.findViewById(R.id.component_barcode_editText)
        tipTextView = rootView.findViewById(R.id.component_barcode_tooltip_textView)
        button = rootView.findViewById(R.id.component_barcode_button)

        button.setOnClickListener {
            // The same request code goes both as an extra and as the result code, so the result
            // can be matched back to this instance.
            activity.startActivityForResult(Intent(context, BarcodeDetectorActivity::class.java).apply {
                putExtra("EXTRA_TITLE", labelTextView.text.toString())
                // joinToString uses its default ", " separator, so two types become "A, B"; a null
                // list sends a null extra.
                putExtra("EXTRA_BARCODE_TYPES", barcodeTypes?.joinToString { type -> type.name })
                putExtra("REQUEST_CODE", requestCodeForThisInstance)
            }, requestCodeForThisInstance)
        }
        tipTextView.visibility = View.GONE
    }

    /**
     * The request code is assigned only here, so it stays 0 until the view is attached; order 0
     * gives 201 and order 2 gives 603.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Request code derived from the component's position in the form
        requestCodeForThisInstance = (order + 1) * 201

        labelTextView.text = labelLocalized()
        // Because the watcher writes every change into value, the setText calls below and in
        // onActivityResult also update value.
        valueEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                LOG.d()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LOG.d()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LOG.d()
                value = s.toString()
                removeErrorBehavior()
            }
        })

        // A string already held in value is shown first; checkFormData then overrides it when the
        // form data has a string.
        if (value != null && value is String) {
            valueEditText.setText(value as String)
        }
        checkFormData()
        toReadOnly()
    }

    override fun checkFormData() {
        if (formDataData?.stringValue != null) {
            valueEditText.setText(formDataData?.stringValue)
            value = formDataData?.stringValue
        }
    }

    override fun toReadOnly() {
        // Read-only or preview mode disables both typing and scanning; otherwise the field stays
        // editable.
        if (isReadOnly || isPreviewMode) {
            inReadOnly()
            valueEditText.isEnabled = false
            button.isEnabled = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LOG.d()
        // Cancelled results and results carrying another component's request code are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeForThisInstance) {
            val barcode = data?.getStringExtra("EXTRA_BARCODE_DETECTED")
            valueEditText.setText(barcode)
        }
    }

    override fun checkDataValidation(): String? {
        return null
    }

}
