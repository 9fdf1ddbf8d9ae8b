/*
 * A choice field that shows the selected option's localized label in a TextView and opens a
 * searchable SpinnerDialog of all option labels when tapped. options must be assigned before the
 * view is attached. Index i in the dialog's label list corresponds to options[i], so a picked
 * position is mapped back to that option's value. On attach, any existing string value is matched
 * to an option, then stored form data is applied, then read-only state.
 */
package com.jalrilio.openbleam.forest.components.editable

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.forest.components.R
import com.jalrilio.openbleam.forest.components.utils.labelLocalized
import `in`.galaxyofandroid.spinerdialog.SpinnerDialog

class SelectPickerComponentView(context: Context) : BaseEditableComponentView(context) {

    private val valueTextView: TextView = with(LayoutInflater.from(context)
        .inflate(R.layout.component_selectlist_layout, this, true)){

        labelTextView =  this.findViewById(R.id.component_selectlist_textView)
        this.findViewById(R.id.component_selectlist_textView_selection)
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    lateinit var options: List<SelectPickerOption>

    init {
        LOG.d()
    }

    override fun checkDataValidation(): String? {
        return null
    }

    /**
     * Class representing a option for a [SelectPickerComponentView]
     */
    class SelectPickerOption(val value: String?, val labels: Map<String, String>?){

        /**
         * Lets the option render as its localized label wherever it is converted to a string.
         */
        override fun toString() =  labels.labelLocalized()

        /**
         * Two options are equal only when both the value and the whole labels map match; hashCode
         * below combines the same two fields so equal options hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SelectPickerOption) return false
            if (value != other.value) return false
            if (labels != other.labels) return false
            return true
        }

        override fun hashCode(): Int {
            var result = value?.hashCode() ?: 0
            result = 31 * result + (labels?.hashCode() ?: 0)
            return result
        }
    }

    override fun checkFormData() {
        if(formDataData?.stringValue != null) {
            setSelectionByValue(formDataData?.stringValue!!)
        }
    }

    override fun toReadOnly() {
        if (isReadOnly || isPreviewMode) {
            inReadOnly()
            valueTextView.isEnabled = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        labelTextView.text = labelLocalized()

        // This local shadows the property; this.options is the option list, and the labels are
        // added in the same order so positions line up.
        val options = ArrayList<String>()
        this.options.forEach { options.add(it.labels.labelLocalized()) }

        val spinnerDialog = SpinnerDialog(
            activity, options,
            activity.resources.getString(R.string.form_selectpicker_spinner_dialog_title)
        )
        spinnerDialog.setShowKeyboard(false)

        // The position is used as an index into options; the label argument s is not needed
        // because the label is re-read from the option.
        spinnerDialog.bindOnSpinerListener { s, pos ->
            this.value = this.options[pos].value
            setValueTextViewByPosition(valueTextView, pos)
        }

        valueTextView.setOnClickListener{
            spinnerDialog.showSpinerDialog()
        }

        try {
            // A non-empty string is looked up among the option values, while an empty string or a
            // non-string value is reset to null; any exception is logged instead of breaking
            // attachment.
            if (value != null && value is String) {
                val value = value as String
                if (value.isNotEmpty()) {
                    setSelectionByValue(value)
                } else {
                    this.value = null
                }
            } else this.value = null
        } catch (ex: Exception) {
            LOG.e(ex)
        }

        // Stored form data, if present, is applied after the existing value and so overrides it.
        checkFormData()
        toReadOnly()
    }

    private fun setSelectionByValue(value: String){
        // Does not stop at the first match, so when several options share a value the last one's
        // label is shown; with no match, both text and value stay unchanged.
        options.forEachIndexed { index, option ->
            if (option.value == value) {
                setValueTextViewByPosition(valueTextView, index)
                this.value = options[index].value
            }
        }
    }

    private fun setValueTextViewByPosition(textView: TextView, position: Int) {
        textView.text = options[position].labels.labelLocalized()
        removeErrorBehavior()
    }
}
