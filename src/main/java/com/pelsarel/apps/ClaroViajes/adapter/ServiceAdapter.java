/*
 * Binds a list of Service values to list rows: each row reuses the platform's single-text-line
 * layout and shows the service's string with its drawable on the left.
 */
package com.pelsarel.apps.ClaroViajes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelsarel.apps.ClaroViajes.model.enums.Service;

import java.util.List;

/**
 * Rows of the hotel services popup: each service's icon followed by its name.
 */
public class ServiceAdapter extends ArrayAdapter<Service> {

    public ServiceAdapter(Context context, List<Service> services) {
        super(context, android.R.layout.simple_list_item_1, services);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or recycles simple_list_item_1, whose root is a TextView, so
        // the cast holds; the text it set from toString is replaced below.
        TextView row = (TextView) super.getView(position, convertView, parent);
        Service service = getItem(position);
        row.setText(service.getStringResId());
        row.setCompoundDrawablesWithIntrinsicBounds(service.getDrawableResId(), 0, 0, 0);
        // 16 dp in pixels, truncated by the cast, e.g. 32 px at density 2.0.
        row.setCompoundDrawablePadding((int) (16 * row.getResources().getDisplayMetrics().density));
        return row;
    }
}
