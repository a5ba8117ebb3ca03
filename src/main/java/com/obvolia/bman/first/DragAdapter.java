/*
 * Backs a grid of chosen apps that can be dragged and deleted. Each item is a map with
 * "item_image", "item_text" and "item_id". One cell can be hidden so its slot stays blank while it
 * is dragged, and delete mode shows a delete mark on every cell. Pressing a mark unchecks the app
 * in rz_app_list through DataManager, moves the stored positions of later checked apps down by
 * one, and removes the item from the shared list. Entering delete mode drops the trailing "更多"
 * item; leaving it appends one.
 */
package com.obvolia.bman.first;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolia.bman.R;
import com.obvolia.bman.data.DataManager;

import java.util.HashMap;
import java.util.List;

public class DragAdapter extends BaseAdapter {
	
	private List<HashMap<String, Object>> list; // 数据源
	private LayoutInflater mInflater;
	/**
	 * -1, the start value, hides no cell because no position equals it.
	 */
	private int mHidePosition = -1; // 用于当拖动 GridView 一项时，在初始位置显示一个空白的项
	private boolean isShowDelete = false;

	private boolean flag = true; // 列表末尾是否带有“更多”项

	public boolean isShowDelete() {
		return isShowDelete;
	}

	// 自定义控件类
	public class ViewHolder {
		ImageView imageView;
		TextView textView;
		ImageView deleteView;
	}

	public DragAdapter(Context context, List<HashMap<String, Object>> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 获取列表项的个数
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取列表项
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获取列表项的id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取列表项的视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh layout is inflated on every call, so the INVISIBLE state set below never carries
		// over to another position.
		ViewHolder holder = new ViewHolder();

		// 获取first_grid_item布局文件的视图
		convertView = mInflater.inflate(R.layout.first_grid_item, null);

		// 获取控件对象
		holder.imageView = (ImageView) convertView.findViewById(R.id.first_item_image);
		holder.textView = (TextView) convertView.findViewById(R.id.first_item_text);
		holder.deleteView = (ImageView) convertView.findViewById(R.id.delete_markView);

		// 设置资源
		holder.deleteView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
		
		holder.imageView.setImageResource((Integer) list.get(position).get("item_image"));
		holder.textView.setText((CharSequence) list.get(position).get("item_text"));
		if (position == mHidePosition) {
			convertView.setVisibility(View.INVISIBLE);
		}
		
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 取消选中该app，并将其后的app位置前移
				DataManager dm = DataManager.getDataManager();
				// The cast needs a Long item_id. The "更多" map added by setIsShowDelete has none,
				// so a delete on that map would yield null.
				Long app_id = (Long) list.get(position).get("item_id");
				// The stored position, as an earlier delete may have renumbered this app.
				Long app_position = dm.appPosition(app_id);
				Cursor c;
				// The row is unchecked before the query below runs, and that query filters on
				// app_checked = 1, so this app is not renumbered with the others.
				dm.updateApplist("update rz_app_list set app_checked = 0,app_position =0 where app_id ="+app_id);	
				// Deleting the app at position 2 while checked apps sit at 0 to 4 moves the apps
				// at 3 and 4 to 2 and 3, closing the gap.
				c = dm.getappList("select app_id,app_position from rz_app_list where app_checked = 1 and app_position >" + app_position);	
				if(c != null){
					if(c.moveToFirst()){
						do{
							app_id = c.getLong(0);
							app_position = c.getLong(1) -1;
							dm.updateApplist("update rz_app_list set app_position =" + app_position + " where app_id =" + app_id);	
						}while(c.moveToNext());
					}
					c.close();
				}
				// position is the index captured when this cell was built. notifyDataSetChanged
				// rebuilds every cell, so the other listeners get their new indices.
				list.remove(position);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * 设置某一位置的元素是否隐藏
	 * @param hidePosition
	 */
	public void setItemHide(int hidePosition) {
		mHidePosition = hidePosition;
		notifyDataSetChanged();
	}
	
	/**
	 * 设置删除图标是否显示
	 * @param bool
	 */
	public int setIsShowDelete(boolean bool){
		isShowDelete = bool;	
		// flag marks whether the "更多" item is present as the last entry. Entering delete mode
		// removes it only while flag is true, so a repeated call removes nothing more.
		if(flag && bool){
			flag = false;
			list.remove(list.size()-1);
		}else if(!bool){
			flag = true;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("item_image", R.drawable.add);
			map.put("item_text", "更多");
			list.add(map);
		}

		System.out.println("setIsShowDelete");
		notifyDataSetChanged();
		// Returns the count after the change, so the caller can size the grid to it.
		return list.size();
	}

	public void setFlag(boolean b) {
		flag = b;
	}
}
