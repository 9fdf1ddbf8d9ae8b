/*
 * Builds the list-selector screen. It evaluates the bound elements script into a list of maps and
 * shows them through ItemsAdapter. A click copies fields of the chosen item into the engine
 * context and then calls engine.next. A search box appears only when the bindings enable it, and
 * its text feeds the adapter's filter.
 */
package com.jalrilio.openbleam.willow.tasks.ListSelector

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalrilio.openbleam.willow.R
import com.jalrilio.openbleam.willow.WillowEngine
import com.jalrilio.openbleam.willow.tasks.TaskInstance

class ListSelectorInstance(
        engine: WillowEngine,
        androidContext: Context,
        configuration: ListSelectorConfiguration
) : TaskInstance<ListSelectorConfiguration>(engine, androidContext, configuration) {

    private val root: LinearLayout = LayoutInflater
        .from(androidContext)
        .inflate(R.layout.task_list_selector, null) as LinearLayout
    private val adapter: ItemsAdapter

    private fun putItemsToContext(engine: WillowEngine, properties: List<String>, item: Map<String, Any>) {
        for (property in properties) {
            // Only the part before the first dot is used, and the whole value under that key is
            // stored, so "address.city" puts the item's entire address entry into the context
            // under address; a missing key passes null.
            val rootProperty = property.split(".").first()
            engine.addToContext(rootProperty, item[rootProperty])
        }
    }

    override fun getAndroidView(): View {
        return root
    }

    init {
        val bindings = configuration.bindings
        val listView = root.findViewById<RecyclerView>(R.id.tls_list_view)

        // A result that is not a List fails here; elements that are not string-keyed maps fail
        // only later, when the adapter reads them.
        @Suppress("UNCHECKED_CAST")
        val data = engine.evaluateScript(bindings.elements) as List<Map<String, Any>>
        Log.i("willow", data.toString())

        // Split on commas and trim each name, so "name, age" gives "name" and "age".
        val parsedFields = engine
            .evaluateAsString(bindings.properties)
            .split(",").map { it.trim() }.toTypedArray().toList()
        Log.i("willow", parsedFields.toString())

        //create a layout manager for sliding items
        val layoutManager = LinearLayoutManager(androidContext, RecyclerView.VERTICAL, false)
        listView?.layoutManager = layoutManager
        adapter = ItemsAdapter(engine, data, bindings)
        adapter.onItemClick = {
            putItemsToContext(engine, parsedFields, it)
            engine.next()
        }
        listView?.adapter = adapter

        val searchable = bindings.searchBox
        val searchView = root.findViewById<SearchView>(R.id.search_view)
        // Only the exact strings "true" or "yes" enable search; null, other values or other casing
        // hide the search view.
        if (searchable == null || (searchable != "true" && searchable != "yes")) {
            searchView.visibility = View.GONE
        }
        else {
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // Submit and every text change both refilter; returning false keeps the
                    // SearchView's default handling.
                    adapter.filter.filter(query)
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    adapter.filter.filter(newText)
                    return false
                }
            })

            bindings.searchPlaceHolder?.let {
                searchView.queryHint =
                    engine.evaluateAsHtml(it.toString())
            }
        }

    }
}
