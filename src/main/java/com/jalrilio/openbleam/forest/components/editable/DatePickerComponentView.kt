/*
 * Shows a labelled button that opens platform date and/or time dialogs. The pick is stored in
 * value as a UTC ISO 8601 string, while the button shows it in local d/M/yyyy, H:mm or combined
 * form. datePickerType ("DATE", "HOUR" or "DATE_HOUR") must be assigned before the view is
 * attached or clicked, and fragmentManager before it is clicked. Each dialog is wrapped in a
 * DialogFragment that forwards its callback to one OnDatePickerSetListener, whose Calendar carries
 * a picked date into the later time pick.
 */
package com.jalrilio.openbleam.forest.components.editable

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.DatePicker
import android.widget.TimePicker

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.forest.components.R
import com.jalrilio.openbleam.forest.components.utils.DateUtils

import java.util.Calendar
import java.util.Date

class DatePickerComponentView(context: Context) : BaseEditableComponentView(context) {

    private lateinit var selectionButton: Button

    /**
     * Selects the dialogs and the display pattern; any other string makes a click do nothing and
     * leaves the layout's button text in place.
     */
    lateinit var datePickerType: String

    lateinit var fragmentManager: FragmentManager

    init {
        LOG.d()
        val view = LayoutInflater.from(context).inflate(R.layout.component_datepicker_layout, this, true)
        labelTextView = view.findViewById(R.id.component_datepicker_label_textView)
        selectionButton = view.findViewById(R.id.component_datepicker_button)
        val listener = object : OnDatePickerSetListener {
            // Created once per view, so it starts at the construction moment and keeps the last
            // picked fields; with "HOUR" the date part stays whatever it already holds.
            private val cal: Calendar = Calendar.getInstance()
            override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
                // Calendar and DatePicker both count months from 0, so month passes through
                // unchanged; for example, March arrives as 2.
                cal.set(year, month, dayOfMonth)
                // For "DATE_HOUR" nothing is stored yet: this same listener is handed to the time
                // dialog, so onHourSet completes the value using the date kept in cal.
                when (datePickerType) {
                    "DATE" -> {
                        val date: Date = cal.time
                        onDatePicked(date, "d/M/yyyy")
                    }
                    "DATE_HOUR" -> openTimePickerDialog(this)
                }
            }

            override fun onHourSet(view: TimePicker, hourOfDay: Int, minute: Int) {
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                cal.set(Calendar.MINUTE, minute)
                when (datePickerType) {
                    "HOUR" -> {
                        val time = cal.time
                        onDatePicked(time, "H:mm")
                    }
                    "DATE_HOUR" -> {
                        val time = cal.time
                        onDatePicked(time, "d/M/yyyy H:mm")
                    }
                }
            }
        }
        // This listener is replaced with null by toReadOnly, so read-only and preview views never
        // open a picker.
        selectionButton.setOnClickListener {
            when (datePickerType) {
                "DATE", "DATE_HOUR" -> openDatePickerDialog(listener)
                "HOUR" -> openTimePickerDialog(listener)
            }
        }
    }

    /**
     * Runs after the attach-time value, so a non-null stored string wins over it; a string that
     * does not parse leaves both text and value unchanged.
     */
    override fun checkFormData() {
        if (formDataData?.stringValue != null) {
            fromDateToTexView(formDataData?.stringValue!!)
        }
    }

    /**
     * The button stays enabled only in preview mode. In either mode the click listener is removed,
     * and the current time is shown when there is no non-empty stored string. For example, preview
     * with no form data shows today's date and sets value to now in UTC.
     */
    override fun toReadOnly() {
        if (isReadOnly || isPreviewMode) {
            inReadOnly()
            selectionButton.isEnabled = !isReadOnly
            selectionButton.setOnClickListener(null)
            setValueWithCurrentDate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Order matters: label, placeholder, attach-time value, form data, then read-only
        // handling, each step able to overwrite the button text set before it.
        labelTextView.text = labelLocalized()
        // The button text is set to the pattern first; it stays as the placeholder when no value
        // is shown.
        displayPattern()?.let { selectionButton.text = it }
        if (value != null) {
            fromDateToTexView(value as String)
        }
        checkFormData()
        toReadOnly()
    }

    /**
     * The display pattern of the picker type, or null for an unknown type.
     */
    private fun displayPattern(): String? = when (datePickerType) {
        "DATE" -> "d/M/yyyy"
        "HOUR" -> "H:mm"
        "DATE_HOUR" -> "d/M/yyyy H:mm"
        else -> null
    }

    private fun fromDateToTexView(value: String) {
        val date = DateUtils.getUtcStringToDate(value)
        if (date != null) {
            // The display pattern follows the picker type
            selectionButton.text = DateUtils.toString(date, displayPattern() ?: selectionButton.text.toString())
            // Re-serializing normalizes value to the same UTC ISO 8601 form that onDatePicked
            // writes.
            this.value = DateUtils.toUTCIso8601(date)
        }
    }

    private fun openDatePickerDialog(listener: OnDatePickerSetListener) {
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.show(fragmentManager, "datePicker")
        // The listener is only read when the user confirms, so assigning it after show() is
        // enough; a fragment rebuilt by the system lacks it, and the isInitialized check drops the
        // pick.
        datePickerFragment.listener = listener
    }

    private fun openTimePickerDialog(listener: OnDatePickerSetListener) {
        val timePickerFragment = TimePickerFragment()
        timePickerFragment.show(fragmentManager, "timePicker")
        timePickerFragment.listener = listener
    }

    /**
     * value holds the instant in UTC while the button shows it in local form; any error display is
     * cleared once a pick is made.
     */
    private fun onDatePicked(date: Date, format: String) {
        value = DateUtils.toUTCIso8601(date)
        selectionButton.text = DateUtils.toString(date, format)
        removeErrorBehavior()
    }

    private fun setValueWithCurrentDate() {
        if (formDataData?.stringValue == null || formDataData?.stringValue!!.isEmpty()) {
            fromDateToTexView(DateUtils.toUTCIso8601(Date()))
        }
    }

    /**
     * Always reports no validation error for this component.
     */
    override fun checkDataValidation(): String? {
        return null
    }

    class DatePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

        lateinit var listener: OnDatePickerSetListener

        /**
         * The dialog opens on today's date in the default time zone.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            return DatePickerDialog(requireContext(), R.style.DatePickerStyle, this, year, month, day)
        }

        override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            if (::listener.isInitialized) {
                listener.onDateSet(view, year, month, dayOfMonth)
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

    }

    class TimePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {
        lateinit var listener: OnDatePickerSetListener

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val c = Calendar.getInstance()
            val hour = c.get(Calendar.HOUR_OF_DAY)
            val minute = c.get(Calendar.MINUTE)
            // The final true selects 24-hour mode, matching the H:mm pattern.
            return TimePickerDialog(context, R.style.DatePickerStyle, this, hour, minute, true)
        }

        override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
            if (::listener.isInitialized) {
                listener.onHourSet(view, hourOfDay, minute)
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

    }

    /**
     * Merges the date and time callbacks into one object so both dialogs can share state.
     */
    interface OnDatePickerSetListener {
        fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int)
        fun onHourSet(view: TimePicker, hourOfDay: Int, minute: Int)
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(this.toString())
    }
}
