/*
 * Extends the text input to accept numbers within optional min and max bounds. The parsed Double
 * is stored in value, or null when the text is not a number or falls outside the range. On attach
 * it shows any preset Double, builds a tip naming the bounds, and adds a watcher that revalidates
 * after each edit.
 */
package com.jalrilio.openbleam.forest.components.editable

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.forest.components.R

import java.math.BigDecimal

class InputNumericComponentView(context: Context) : InputTextComponentView(context) {

    var min: Double? = null
    var max: Double? = null
    var step: Double? = null

    init {
        inputTextType = "NUMERIC"
        tipTextView.visibility = VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        valueEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        if (value != null && value is Double) {
            val number = value as Double
            validateNumericValue(number.toString())
            // The text watcher is added below, so this initial setText is not validated a second
            // time.
            valueEditText.setText(number.toString())
            value = number
        }
        // toPlainString avoids exponent form: a bound of 1.0E7 shows as 10000000, and a missing
        // bound shows as ∞.
        val minMinimized = min?.let { BigDecimal(min.toString()).toPlainString() } ?: "∞"
        val maxMinimized = max?.let { BigDecimal(max.toString()).toPlainString() } ?: "∞"
        val tips = context.getString(R.string.form_input_numeric_tips, minMinimized, maxMinimized)
        // The tip is blank only when both bounds are null.
        tipTextView.text = when (min) {
            null -> when (max) {
                null -> ""
                else -> tips
            }
            else -> tips
        }
        valueEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                LOG.d()
                validateNumericValue(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LOG.d()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LOG.d()
            }
        })
        checkFormData()
        toReadOnly()
    }

    override fun checkFormData() {
        if (formDataData?.floatValue != null) {
            // Only value changes here; the text shown in the field stays as it was.
            value = formDataData?.floatValue
        }
    }

    private fun validateNumericValue(s: String) {
        try {
            val value = s.toDouble()
            // Bounds are inclusive: with min 0 and max 10, "10" is kept while "12" sets an error
            // and clears value.
            val outOfLowerLimit: Boolean = min?.let { value < it } ?: false
            val outOfUpperLimit: Boolean = max?.let { value > it } ?: false
            if (outOfLowerLimit || outOfUpperLimit) {
                valueEditText.error = context.getString(R.string.form_validation_invalid_range2, min.toString(), max.toString())
                this.value = null
            } else {
                this.value = value
            }
            removeErrorBehavior()
        } catch (e: NumberFormatException) {
            value = null
        }
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }
}
