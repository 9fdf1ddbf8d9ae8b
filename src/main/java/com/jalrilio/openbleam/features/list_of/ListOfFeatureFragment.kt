/*
 * Shows a fixed, unpaged list of name/action pairs passed as one "values" string. newInstance
 * stores the title and the raw string in arguments. onCreate parses that string into the ordered
 * values map and sets up an adapter whose clicks open PDF or YouTube actions. It also sets up a
 * presenter whose loadData turns the map into items and pushes them to the list. The presenter
 * fills the fragment's items list, and the adapter's click handler indexes into that same list, so
 * click positions refer to the most recent load.
 */
package com.jalrilio.openbleam.features.list_of

import android.os.Bundle

import com.jalrilio.openbleam.features.list.ListFilter
import com.jalrilio.openbleam.features.list.ListItem
import com.jalrilio.openbleam.features.list.ListItemViewHolderFactory
import com.jalrilio.openbleam.features.list.PaginatedListContract
import com.jalrilio.openbleam.features.list.PaginatedListFragment
import com.jalrilio.openbleam.features.list.isItemLinkable
import com.jalrilio.openbleam.features.list.isPdfUrl
import com.jalrilio.openbleam.features.list.isYoutubeUrl
import com.jalrilio.openbleam.features.document.DocumentPdfActivity
import com.jalrilio.openbleam.features.list.GenericAdapter
import com.jalrilio.openbleam.features.utils.openWebUrl
import com.jalrilio.openbleam.services.common.data.response.Page
import com.jalrilio.openbleam.services.common.ext.addExtra

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import java.net.URLDecoder

class ListOfFeatureFragment : PaginatedListFragment<ListItem>() {
    companion object {
        @JvmStatic
        fun newInstance(
            title: String,
            values: String
        ): ListOfFeatureFragment {
            val fragment = ListOfFeatureFragment()
            val args = Bundle()
            args.putString(EXTRA_LIST_OF_TITLE, title)
            args.putString(EXTRA_LIST_OF_VALUES, values)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Keeps entries in insertion order, which sets the order of the displayed items.
     */
    private var values: MutableMap<String, String> = LinkedHashMap()

    var items: MutableList<ListItem> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity?.title = arguments?.getString(EXTRA_LIST_OF_TITLE)
        // Entries are separated by ';'. Each value part is URL-decoded on its own, so a malformed
        // escape throws IllegalArgumentException out of onCreate.
        arguments?.getString(EXTRA_LIST_OF_VALUES)?.split(";")?.forEach {
            // Each ';' entry without '=' is skipped. The value is all
            // the text after the first '='. A repeated key overwrites the earlier value but keeps
            // its first position. For example, "A=x;B=y" yields A→x, B→y.
            val parts = it.split("=", limit = 2)
            if (parts.size == 2) values[parts[0]] = URLDecoder.decode(parts[1], "UTF-8")
        }

        adapter = object : GenericAdapter<ListItem>(requireContext()) {
            override fun getLayoutId(position: Int, obj: ListItem): Int = R.layout.list_item_view

            override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder =
                ListItemViewHolderFactory.ListItemViewHolder(view, true)

            override fun onItemClick(position: Int) {
                val item = items[position]
                // When the action is a PDF URL, a linkable item opens DocumentPdfActivity. When it
                // is a YouTube URL, the item opens as a web URL. Any other item does nothing on
                // click.
                if (item.isItemLinkable()) {
                    if (item.isPdfUrl()) {
                        requireActivity().apply {
                            val intent = Intent(this, DocumentPdfActivity::class.java).apply {
                                addExtra("title", item.name)
                                addExtra("url", item.action)
                            }
                            startActivityForResult(intent, -1, null)
                        }
                    } else if (item.isYoutubeUrl()) {
                        requireContext().openWebUrl(item.action!!)
                    }
                }
            }
        }

        presenter = object : PaginatedListContract.Presenter<ListItem> {
            // Only resetPaging writes this, and it writes 0, so the value stays 0 because
            // everything loads at once.
            override var pageLoaded = 0
                get() = field
                private set(value) {
                    field = value
                }

            override var lastPage: Page? = null

            override fun resetPaging() {
                pageLoaded = 0
            }

            override fun loadData(nameText: String) {
                // no-op
            }

            // Filters are ignored. Each call rebuilds items from scratch, so repeated loads do not
            // duplicate entries.
            override fun loadData(filters: List<ListFilter>?) {
                items.clear()
                if (values.isNotEmpty()) {
                    for ((key, value) in values) {
                        // Entries with a blank key or blank value are dropped here, after parsing,
                        // and the action is trimmed. For example, "A=x;B=;=y;C" gives the map A→x,
                        // B→"", ""→y, and yields a single item A with action x.
                        if (!key.isBlank() && !value.isBlank()) {
                            items.addAll(
                                items.size, listOf(
                                    ListItem(
                                        name = key,
                                        action = value.trim()
                                    )
                                )
                            )
                        }
                    }
                }

                // The counter title and empty state are set from the count just built, before the
                // list is notified.
                setListTitle(items.size, R.string.list_counter_title)
                setEmptyListVisibility(items.isEmpty())
                notifyList(items)
            }

            override fun deleteItems(items: List<ListItem>) {
                // no-op
            }
        }
    }
}
