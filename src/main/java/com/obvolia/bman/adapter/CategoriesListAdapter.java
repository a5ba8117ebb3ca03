/*
 * Feeds a list view with category rows held as maps, binding each row's name into an inflated item
 * layout and reusing views through a holder attached as the view's tag. Each name gets a marker
 * showing whether the category is top-level or nested. The row whose id equals the hosting
 * activity's current category id is drawn in blue.
 */
package com.obvolia.bman.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolia.bman.ProductsListActivity;
import com.obvolia.bman.R;

import java.util.List;
import java.util.Map;

public class CategoriesListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Stored by reference, not copied, so later changes to this list show up in getCount and
     * getView.
     */
    private List<Map<String, Object>> data;

    public CategoriesListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
    }

    public CategoriesListAdapter(Context context, List<Map<String, Object>> data) {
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
        // Ids are positions, so they change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.activity_categories_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);

        }else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing or null id or parent id throws NullPointerException on unboxing, and a
        // non-Long value throws ClassCastException.
        long categoryId = (Long) data.get(position).get("ITEM_CATEGORY_ID");
        String categoryName = (String) data.get(position).get("ITEM_CATEGORY_NAME");
        long categoryParentId = (Long) data.get(position).get("ITEM_CATEGORY_PARENTID");
        // Top-level rows (id 0 or parent 0) get a bullet; any other row, e.g. one with parent 5,
        // gets a leading space and an arrow.
        if(categoryId==0 || categoryParentId==0)
            holder.tv_name.setText("\u25cf"+categoryName);
        else
            holder.tv_name.setText(" \u2192"+categoryName);

        // Requires the context to be a ProductsListActivity; both branches set a colour, so a
        // recycled view never keeps a stale highlight.
        if(categoryId==((ProductsListActivity)context).m_curCategoryId)
            holder.tv_name.setTextColor(Color.BLUE);
        else
            holder.tv_name.setTextColor(Color.BLACK);

        return convertView;
    }

    private class ViewHolder {
        TextView tv_name;
    }
}
