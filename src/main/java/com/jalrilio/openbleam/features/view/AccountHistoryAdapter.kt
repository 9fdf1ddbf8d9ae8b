/*
 * Offers autocomplete suggestions drawn from one comma-separated history string kept in
 * preferences under mHistoryPreferenceKey. The filter's background step reads and splits that
 * string, keeps the entries that contain the typed text and sorts them. The publish step copies
 * that result into historyListFiltered. getCount and getItem serve from historyListFiltered, not
 * from the superclass's own item storage.
 */
package com.jalrilio.openbleam.features.view

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable

import com.jalrilio.mdk.adele.Adele
import com.jalrilio.mdk.adele.Logger
import com.jalrilio.openbleam.services.common.OpenBleamServices

import java.util.ArrayList
import java.util.Arrays

class AccountHistoryAdapter(context: Context, textViewResourceId: Int, private val mHistoryPreferenceKey: String) :
    ArrayAdapter<String>(context, textViewResourceId), Filterable {
    /**
     * Holds the entries from the last published filter run, and is empty until the first one.
     */
    private val historyListFiltered = ArrayList<String>()

    override fun getCount(): Int {
        return try {
            historyListFiltered.size
        } catch (e: NullPointerException) {
            0
        }
    }

    /**
     * An index outside the current filtered list returns null rather than throwing.
     */
    override fun getItem(index: Int): String? {
        return try {
            historyListFiltered[index]
        } catch (e: NullPointerException) {
            null
        } catch (e: IndexOutOfBoundsException) {
            null
        }

    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val returnObj = FilterResults()
                // A null constraint returns FilterResults with null values and count 0, so
                // publishResults keeps the old list but invalidates the view.
                if (charSequence != null) {
                    val historyString =
                        OpenBleamServices.getPreference(mHistoryPreferenceKey, "")
                    // Splits on commas with any spaces around them and drops trailing empty
                    // pieces: "a , b,c," gives [a, b, c], and an empty stored string gives no
                    // entries.
                    val historyList = historyString.split("\\s*,\\s*".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val wholeList = Arrays.asList(*historyList)
                    val filtered = ArrayList<String>()
                    for (item in wholeList) {
                        // The match is case-sensitive and can be anywhere in the entry, so "ob"
                        // matches "bob" but not "Bob".
                        if (item.contains(charSequence)) {
                            filtered.add(item)
                        }
                    }
                    filtered.sort()
                    returnObj.values = filtered
                    returnObj.count = filtered.size
                }

                return returnObj
            }

            override fun publishResults(charSequence: CharSequence?, results: FilterResults?) {
                try {
                    val values = results?.values
                    // The list is replaced only when values is a List, and any non-String elements
                    // are dropped.
                    if (values is List<*>) {
                        historyListFiltered.clear()
                        historyListFiltered.addAll(values.filterIsInstance<String>())
                    }
                    // An empty result invalidates the view instead of refreshing it.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged()
                    } else {
                        notifyDataSetInvalidated()
                    }
                } catch (e: Exception) {
                    LOG.e(e)
                }

            }
        }
    }

    companion object {
        private val LOG: Logger = Adele.getLogger(AccountHistoryAdapter::class.java.name)
    }

}
