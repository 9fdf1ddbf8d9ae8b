/*
 * Renders each item map as a row with a radio button and a title, reading the list it was given so
 * the owner's later changes show after a data-set refresh. Rows are recycled through a view holder
 * stored in each row's tag.
 */
package com.jalrilio.openbleam.willow.tasks.SimpleForm.compo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrilio.openbleam.willow.R;

import java.util.List;
import java.util.Map;

public class RadioListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Map<String, Object>> items;

    public RadioListAdapter(Context context, List<Map<String, Object>> items) {
        inflater = LayoutInflater.from(context);
        // Kept by reference, so changes to the maps made elsewhere are seen by getView.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is inflated only when no recycled view is offered; its child lookups are
            // cached in the holder so recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.item_radio_list, null);

            viewHolder = new ViewHolder();

            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id
                    .irl_radio_button);

            viewHolder.title = (TextView) convertView.findViewById(R.id.irl_txt_title);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> item = items.get(position);

        Log.i("willow", "getView for " + item);

        viewHolder.title.setText((String) item.get("title"));

        // Unboxing throws if an item lacks a "selected" Boolean; RadioList sets one on every item
        // before attaching this adapter.
        boolean checked = (Boolean) item.get("selected");
        Log.i("willow", "checked=" + checked);
        // Set on every call, so a recycled row never keeps the previous item's checked state.
        viewHolder.radioButton.setChecked(checked);

        return convertView;
    }

    private class ViewHolder {
        RadioButton radioButton;
        TextView title;
    }
}
