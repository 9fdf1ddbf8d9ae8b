/*
 * An autocomplete field that remembers past entries under a preference key taken from its XML
 * attributes, stored as one comma-separated string. On construction it attaches a history adapter
 * for that key and fills the text with the newest entry. saveSearch appends the current text, or
 * moves it to the end if already stored, so the newest entry is last. Focus changes and window
 * attach open the dropdown when filtering is allowed, and setShowAlways lets it open even with no
 * typed text.
 */
package com.jalrilio.openbleam.features.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.jalrilio.openbleam.features.core.R
import com.jalrilio.openbleam.services.common.OpenBleamServices

class HistoryAutoCompleteTextView : AppCompatAutoCompleteTextView {

    /**
     * Read from the key attribute. It stays null when the attribute is absent, and then no adapter
     * is attached.
     */
    private var historyPreferenceKey: String? = null
    /**
     * When true, enoughToFilter passes whatever the text length, so the dropdown can open on an
     * empty field.
     */
    private var showAlways: Boolean = false
    private var threshold: Int = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.HistoryAutoCompleteTextView)
            historyPreferenceKey = a.getString(R.styleable.HistoryAutoCompleteTextView_key)
            a.recycle()
        }

        // Provide a dropdown of rich history entries
        setHistoryHolderAdapter(context)

        setThreshold(threshold)

        initWithLastValue()
    }
    private fun initWithLastValue() {
        val value = OpenBleamServices.getPreference(historyPreferenceKey, "")
        val valuesList = value.split("\\s*,\\s*".toRegex())
        // Splitting an empty preference yields one empty string, which this drops, so no text is
        // set. For "a, b,c" the field shows "c".
        val lastValue = valuesList.dropLastWhile { it.isEmpty() }.toList()
        if(!lastValue.isEmpty()) {
            setText(lastValue[lastValue.size-1])
        }
    }
    fun saveSearch() {
            val value = OpenBleamServices.getPreference(historyPreferenceKey, "")
            val valuesList = value.split("\\s*,\\s*".toRegex())
            val lastValue = valuesList.dropLastWhile { it.isEmpty() }.toList()
            var isSaved = false
            lastValue.forEach {
                if (it.equals(text.toString(), true))
                    isSaved = true
            }
            if(!isSaved) {
                // Example: stored "a,b" with text " c " saves as "a,b,c". The first entry is
                // stored with no leading comma.
                val newValue = if(TextUtils.isEmpty(value)) text.toString().trim() else "$value,${text.toString().trim()}"
                OpenBleamServices.savePreference(historyPreferenceKey, newValue)
            } else {
                // An existing entry is moved to the end so it becomes the most recent.
                val existing = lastValue.first { it.equals(text.toString(), true) }
                // Matching ignores case, so stored "Foo,bar" with text "foo" becomes "bar,Foo",
                // keeping the stored spelling. Rejoining with plain commas also drops spaces that
                // were around them.
                val others = lastValue.filterNot { it.equals(text.toString(), true) }
                OpenBleamServices.savePreference(historyPreferenceKey, (others + existing).joinToString(","))
            }
    }
    fun setShowAlways(forceAlways: Boolean) {
        showAlways = forceAlways
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        showDropDownIfFocused()
    }

    private fun showDropDownIfFocused() {
        if (enoughToFilter() && isFocused && windowVisibility == View.VISIBLE) {
            showDropDown()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showDropDownIfFocused()
    }

    override fun enoughToFilter(): Boolean {
        return showAlways || super.enoughToFilter()
    }

    override fun showDropDown() {
        // Skips the popup when there is no adapter, it has no rows, or its first row renders as
        // empty text.
        if (adapter != null && !adapter.isEmpty() &&
                !TextUtils.isEmpty(adapter.getItem(0).toString())) {
            super.showDropDown()
        }
    }

    /**
     * Wires up a rich history adapter with the given autocompletion key.
     */
    fun setHistoryHolderAdapter(context: Context) {
        var adapter: AccountHistoryAdapter? = null
        historyPreferenceKey?.let {
            adapter = AccountHistoryAdapter(context, R.layout.history_autocomplete_list_item, it)
        }
        setAdapter<AccountHistoryAdapter>(adapter)
    }
}
