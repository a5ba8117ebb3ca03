/*
 * Lists products by name: each row map's product name goes into the single text view of an
 * inflated item layout. That view is cached in a holder kept in the row's tag, so recycled rows
 * skip the lookup.
 */
package com.obvolia.bman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolia.bman.R;

import java.util.List;
import java.util.Map;

public class ProductsListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<Map<String, Object>> data;

    public ProductsListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
    }

    public ProductsListAdapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.activity_products_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);

        }else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing name gives null, and a non-String value throws ClassCastException.
        String productName = (String) data.get(position).get("ITEM_PRODUCT_NAME");
        holder.tv_name.setText(productName);
        return convertView;
    }

    /**
     * Holds the one text view looked up when a row is first inflated.
     */
    private class ViewHolder {
        TextView tv_name;
    }
}
