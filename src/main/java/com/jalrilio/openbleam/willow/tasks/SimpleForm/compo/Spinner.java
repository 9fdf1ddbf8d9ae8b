/*
 * Shows a dropdown whose entries come from evaluating the items script and whose value is the
 * chosen entry. The constructor collects the entries and sorts them unless noSort is true. It
 * attaches them through an ArrayAdapter, then preselects the entry matching the evaluated selected
 * expression.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.text.Spanned;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.Component;
import com.jalrilio.openbleam.willow.tasks.SimpleForm.SimpleFormInstance;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Spinner extends Component {
    private final View root;
    private final android.widget.Spinner spinner;
    private final TextView errorTextView;

    public Spinner(Map<String, Object> config, SimpleFormInstance formInstance) {
        super(config, formInstance);

        root = formInstance.getInflater().inflate(R.layout.component_spinner, null);
        spinner = (android.widget.Spinner) root.findViewById(R.id.cs_spinner);
        errorTextView = (TextView) root.findViewById(R.id.cs_txt_error);

        List<String> entries = new LinkedList<>();

        // The items key must hold a script String; the result is accepted as a String array or a
        // List, and any other result leaves the dropdown empty.
        Object item = formInstance.getEngine().evaluateScript((String) config.get("items"));

        if (item instanceof String[]) {
            entries.addAll(Arrays.asList((String[]) item));
        } else if (item instanceof List) {
            entries.addAll((List<String>) item);
        }

        Boolean noSort = formInstance.getEngine().evaluateAsBoolean(config.get("noSort"));
        // Sorting is on by default: a null or false noSort both sort, e.g. [pear, apple] becomes
        // [apple, pear]. Strings sort in natural order, so uppercase sorts before lowercase.
        if (noSort == null || !noSort) {
            Collections.sort(entries);
        }

        spinner.setAdapter(new ArrayAdapter(formInstance.getAndroidContext(), R.layout
                .spinner_item, entries));

        Object selectedItem = config.get("selected");

        if (selectedItem instanceof String) {
            // The lookup runs after sorting, so the index matches the displayed order; in the
            // example above, a selected value that evaluates to pear gives index 1.
            int index = entries.indexOf(formInstance.getEngine().evaluateAsString((String)
                    selectedItem));
            // indexOf returns -1 when nothing matches, which leaves the spinner on its default
            // first entry.
            if (index >= 0) {
                spinner.setSelection(index);
            }
        }
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public Object getValue() {
        // Returns the selected entry String, or null when the list is empty.
        return spinner.getSelectedItem();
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
