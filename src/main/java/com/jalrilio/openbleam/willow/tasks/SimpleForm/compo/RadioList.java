/*
 * Builds a selectable list form component from a script that yields item maps, each read for an id
 * and a title. The constructor evaluates the items and the preselected ids, and stamps a Boolean
 * "selected" flag into every item map. It then hands that same list to a RadioListAdapter, so flag
 * changes made by the click listener appear after notifyDataSetChanged. getValue later reads those
 * flags back. Single selection is the default; with it off, clicks toggle items independently.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RadioList extends Component {
    private final ViewGroup root;
    private final ListView listView;
    private final TextView errorTextView;

    /**
     * Shared by reference with the adapter; each map gains a "selected" Boolean here that both the
     * adapter and getValue unbox without a null check.
     */
    private final List<Map<String, Object>> items;
    private boolean singleSelection;

    public RadioList(Map<String, Object> config, SimpleFormInstance formInstance) {
        super(config, formInstance);

        root = (ViewGroup) formInstance.getInflater()
                .inflate(R.layout.component_radio_list, null);
        listView = (ListView) root.findViewById(R.id.crli_list_view);
        errorTextView = (TextView) root.findViewById(R.id.crli_txt_error);

        items = new LinkedList<>();

        Boolean configSingleSelection = formInstance.getEngine().evaluateAsBoolean(config.get
                ("singleSelection"));
        // A null result from the engine falls back to single selection.
        singleSelection = configSingleSelection != null ? configSingleSelection : true;

        List<String> selectedIds = new LinkedList<>();
        // The selectedIds script result is cast to a list of ids; matching below uses equals
        // against each item's "id" value.
        if (config.get("selectedIds") != null) {
            selectedIds.addAll((List<String>) formInstance.getEngine().evaluateScript((String)
                    config.get("selectedIds")));
        }

        // Only a String value is treated as a script; any other items value leaves the list empty
        // with no adapter or click listener, so getValue returns an empty list.
        if (config.get("items") instanceof String) { // script
            String script = (String) config.get("items");

            items.addAll((List<Map<String, Object>>) formInstance.getEngine().evaluateScript
                    (script));

            for (Map<String, Object> item : items) {
                // Reset first so every item ends with a non-null flag, whatever the script put in
                // its map.
                item.put("selected", Boolean.FALSE);
                if (selectedIds.contains(item.get("id"))) {
                    item.put("selected", Boolean.TRUE);
                }
            }


            final RadioListAdapter adapter = new RadioListAdapter(formInstance.getAndroidContext
                    (), items);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener((parent, view, position, id) -> {
                // In single mode every flag is cleared before the toggle below, so the clicked row
                // always ends selected: clicking a row that was already on clears it to false,
                // then flips it back to true, while clicking another row moves the selection
                // there.
                if (singleSelection) {
                    for (Map<String, Object> item : items) {
                        item.put("selected", Boolean.FALSE);
                    }
                }

                Log.i("willow", "click on " + position);

                Map<String, Object> item = (Map<String, Object>) parent.getAdapter().getItem
                        (position);
                Log.i("willow", item.toString());

                // In multiple mode this flips only the clicked row, e.g. false to true on the
                // first click and back to false on the second.
                item.put("selected", !(Boolean) item.get("selected"));
                adapter.notifyDataSetChanged();
            });
        }
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public Object getValue() {
        // Returns the selected item maps themselves, in list order, still carrying their
        // "selected" key.
        List<Map<String, Object>> selectedItems = new LinkedList<>();

        for (Map<String, Object> item : items) {
            if ((Boolean) item.get("selected")) {
                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    @Override
    protected void showError(Spanned message) {
        errorTextView.setText(message);
        errorTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideError() {
        errorTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean produceValue() {
        return true;
    }
}
