/*
 * Shows app rows in a ListView. Each row is a map with an "app_name" string and an "app_checked"
 * drawable id. The adapter keeps the caller's list rather than a copy, so callers edit the maps
 * and then call notifyDataSetChanged to refresh.
 */
package com.obvolia.bman.first;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolia.bman.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AppListAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> list;
	private LayoutInflater inflater;

	public class ViewHolder {
		ImageView imageView;
		TextView textView;
	}

	public AppListAdapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids shift whenever rows are added or removed.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the views cached in their tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.first_app_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.app_name);
			holder.imageView = (ImageView) convertView.findViewById(R.id.app_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText((String) list.get(position).get("app_name"));
		// The stored value must be an Integer resource id; any other type fails this cast at
		// runtime.
		holder.imageView.setImageResource((Integer)list.get(position).get("app_checked"));	
		return convertView;
	}

}
