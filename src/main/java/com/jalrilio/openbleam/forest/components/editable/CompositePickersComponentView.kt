/*
 * Shows a row of cascading dropdown pickers: each picker offers only the options that, together
 * with the choices already made in earlier pickers, still lead to a known combination, and the
 * component's value becomes that combination's value. onAttachedToWindow builds one row per
 * picker, enables only the first, then restores any stored value through initWithValue. A choice
 * in a spinner dialog goes to onSpinnerSelection, which records it, resets later pickers via
 * updateSelectedValues, and either prepares the next picker or sets value at the last one.
 * dropDownTextViews and selectedValues are index-aligned with pickers and shared by all these
 * steps.
 */
package com.jalrilio.openbleam.forest.components.editable

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.forest.components.R
import com.jalrilio.openbleam.forest.components.utils.labelLocalized
import com.jalrilio.openbleam.services.common.data.model.form.component.Combination
import com.jalrilio.openbleam.services.common.data.model.form.component.CompositePicker
import com.jalrilio.openbleam.services.common.data.model.form.component.SelectPickerOption
import `in`.galaxyofandroid.spinerdialog.SpinnerDialog

class CompositePickersComponentView(context: Context) : BaseEditableComponentView(context) {
    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }

    /**
     * Must be assigned before the view is attached, or no picker rows are built.
     */
    lateinit var pickers: List<CompositePicker>
    /**
     * Read without an initialization check by initWithValue and onSpinnerSelection, so it must be
     * set before either runs.
     */
    lateinit var combinations: List<Combination>

    /**
     * One entry per built picker, appended in picker order, so index i is the dropdown of
     * pickers[i].
     */
    private val dropDownTextViews = arrayListOf<TextView>()
    private val layoutPickers: LinearLayout
    private val emptyTextView: TextView
    /**
     * An empty string marks a position with no choice yet; initWithValue replaces the whole list
     * with a combination's values.
     */
    private var selectedValues: MutableList<String> = mutableListOf()

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.component_compositepickers_layout, this, true)
        labelTextView = rootView.findViewById(R.id.component_textView)
        layoutPickers = rootView.findViewById(R.id.component_layout_pickers)
        emptyTextView = rootView.findViewById(R.id.component_textView_empty)
    }

    override fun checkDataValidation(): String? {
        // This component never reports a validation error.
        return null
    }

    override fun checkFormData() {
        // Restores both the picker labels and the component value when the stored form data holds
        // a string.
        formDataData?.stringValue?.let {
            initWithValue(formDataData?.stringValue!!)
            value = formDataData?.stringValue
        }
    }

    override fun toReadOnly() {
        // Passes clearText false so labels restored by initWithValue stay visible once the
        // dropdowns are greyed out.
        if (isReadOnly || isPreviewMode) {
            inReadOnly()
            dropDownTextViews.forEach {
                disableDropDown(it, false)
                it.setOnClickListener(null)
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        labelTextView?.text = labelLocalized()

        if (this::pickers.isInitialized) {
            if (pickers.isNotEmpty()) {
                emptyTextView.visibility = GONE
            }
            pickers.forEachIndexed { index, compositePicker ->
                if (index < dropDownTextViews.size) return@forEachIndexed
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val innerLayout = inflater.inflate(R.layout.component_selectlist_layout, null)
                innerLayout.setPadding(16, 0, 16, 0)
                val textViewLabel = innerLayout.findViewById<TextView>(R.id.component_selectlist_textView)
                textViewLabel.setTypeface(null, Typeface.NORMAL)
                textViewLabel.text = labelLocalized(compositePicker.labels)

                // We expect combinations to be stored in a row, so we use the first select element to validate combinations
                val dropDownTextView = innerLayout.findViewById<TextView>(R.id.component_selectlist_textView_selection)
                // Only the first picker starts with the full option list and a dialog; later
                // pickers stay disabled until the previous one is chosen, and preview mode gets no
                // dialog at all.
                if (index == 0) {
                    if (!isPreviewMode) {
                        val options = compositePicker.options
                        val spinnerDialog = buildSpinnerDialog(index, options, dropDownTextView)
                        dropDownTextView.setOnClickListener { spinnerDialog.showSpinerDialog() }
                    }
                    dropDownTextView.isEnabled = true
                    enableDropDown(dropDownTextView)
                } else {
                    disableDropDown(dropDownTextView)
                }

                dropDownTextViews.add(dropDownTextView)
                // Keeps selectedValues the same length as dropDownTextViews so
                // updateSelectedValues can index both.
                selectedValues.add("")

                // Detach the inflated layout from any previous parent before adding it
                (innerLayout.parent as? ViewGroup)?.removeView(innerLayout)
                layoutPickers.addView(innerLayout)
            }
            // checkFormData fills value first, toReadOnly then strips listeners, and the value
            // below is applied last so the enable and disable state already exists.
            checkFormData()
            toReadOnly()

            // Apply value afterward to ensure UI links (enable/disable) is set
            val defValue = if (value is String) (value as String) else null
            defValue?.let { initWithValue(it) }
        }
    }

    private fun initWithValue(defValue: String) {
        try {
            // If no combination has this value, the cast of the null list throws and is logged,
            // leaving selectedValues and the dropdowns unchanged.
            val combination = combinations.find { it.value == defValue }
            @Suppress("UNCHECKED_CAST")
            selectedValues = (combination?.combination as List<String>).toMutableList()
            selectedValues.forEachIndexed { idx, s ->
                val option = pickers[idx].options.find { it.value == s }
                option?.let { option ->
                    val dropDownTextView = dropDownTextViews[idx]
                    dropDownTextView.text = labelLocalized(option.labels)
                    enableDropDown(dropDownTextView)
                    // Index 0 already received its full-list dialog in onAttachedToWindow, so only
                    // later pickers get a filtered one here.
                    if (idx > 0 && !isReadOnly && !isPreviewMode) {
                        // Example: with selectedValues [A, B], for idx 1 this keeps combinations
                        // starting with A and collects their second elements, so picker 1 offers
                        // only those options.
                        val nextCombs = combinations.filter { it.combination?.take(idx) == selectedValues.take(idx) }
                                .map { it.combination?.get(idx) }.distinct()
                        val options = pickers[idx].options.filter { nextCombs.contains(it.value) }
                        val spinnerDialog = buildSpinnerDialog(idx, options, dropDownTextView)
                        dropDownTextView.setOnClickListener { spinnerDialog.showSpinerDialog() }
                    }
                }
            }
        } catch (e: Exception) {
            LOG.e(e)
        }
    }

    private fun buildSpinnerDialog(index: Int, options: List<SelectPickerOption>, dropDownTextView: TextView): SpinnerDialog {
        val strings = ArrayList<String>(options.size)
        options.forEach {
            strings.add(labelLocalized(it.labels))
        }

        val spinnerDialog = SpinnerDialog(
                activity,
                strings,
                activity.resources.getString(R.string.form_selectpicker_spinner_dialog_title))

        spinnerDialog.setShowKeyboard(false)
        // position indexes options directly because strings was filled from options in the same
        // order.
        spinnerDialog.bindOnSpinerListener { _: String, position: Int ->
            val selectedValue = options[position].value
            setValueTextViewByPosition(dropDownTextView, options, position)
            onSpinnerSelection(index, selectedValue)
        }

        return spinnerDialog
    }

    private fun setValueTextViewByPosition(textView: TextView, options: List<SelectPickerOption>, position: Int) {
        textView.text = labelLocalized(options[position].labels)
        removeErrorBehavior()
    }

    private fun onSpinnerSelection(index: Int, selectedValue: String) {
        try {
            updateSelectedValues(index, selectedValue)

            // Manage known combinations
            val idx = index + 1
            // Example: three pickers, a pick at index 1 gives selectedValues [A, B, ""] and idx 2,
            // so only combinations beginning with A, B remain.
            val combs = combinations.filter { comb1 ->
                selectedValues.take(idx) == comb1.combination?.take(idx)
            }

            // If selection is complete, take the value of the first matching combination
            if (idx == pickers.size) {
                // When no combination matches, first() throws and the exception is logged, so
                // value is not set.
                value = combs.first().value
            } else {
                val nextPicker = pickers[idx]
                val nextDropDownTextView = dropDownTextViews[idx]
                enableDropDown(nextDropDownTextView)
                // With no matching combination the next dropdown is enabled but keeps whatever
                // click listener it had before.
                if (combs.isNotEmpty()) {
                    val nextCombs = combs.map { it.combination?.get(idx) }.distinct()
                    val options = nextPicker.options.filter { selectPickerOption -> nextCombs.contains(selectPickerOption.value) }
                    val spinnerDialog = buildSpinnerDialog(idx, options, nextDropDownTextView)
                    nextDropDownTextView.setOnClickListener { spinnerDialog.showSpinerDialog() }
                }
            }
        } catch (e: Exception) {
            LOG.e(e)
        }
    }

    private fun updateSelectedValues(index: Int, selectedValue: String) {
        selectedValues[index] = selectedValue
        // Every later position is cleared and greyed out, and value is reset because the selection
        // is no longer complete.
        selectedValues.forEachIndexed { valueIdx, _ ->
            if (valueIdx > index) {
                disableDropDown(dropDownTextViews[valueIdx])
                selectedValues[valueIdx] = ""
                value = null
            }
        }
    }

    /**
     * Only the background changes; click listeners are managed by the callers.
     */
    private fun enableDropDown(textView: TextView) {
        textView.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Greys the dropdown with a translucent background and, by default, clears its label; it does
     * not remove the click listener.
     */
    private fun disableDropDown(textView: TextView, clearText: Boolean = true) {
        textView.setBackgroundColor(resources.getColor(R.color.opacity_10))
        if (clearText) {
            textView.text = ""
        }
    }
}
