/*
 * Lets the user check or uncheck any app in rz_app_list. The rows are read once through
 * DataManager into maps shown by AppListAdapter. Each tap flips the row's icon and selected flag
 * in memory and writes the change to the database at once. Unchecking clears the app's position
 * and moves later checked apps up; checking places the app after the last checked one. The back
 * button or any key press closes the screen, and result 1 is set only if a tap was made, so the
 * caller knows to reload.
 */
package com.obvolia.bman.first;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvolia.bman.R;
import com.obvolia.bman.data.DataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class FirstAppActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayList<HashMap<String, Object>> list;
	private AppListAdapter adapter;
	private ImageView back;
	private boolean change=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_app_list);
		listView = (ListView) findViewById(R.id.app_listview);
		back = (ImageView) findViewById(R.id.first_back);
		init();
	}

	void init() {
		
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
		list = new ArrayList<HashMap<String, Object>>();
		DataManager dm = DataManager.getDataManager();
		// Columns are read by index: 0 is the id, 1 the name, 3 the checked flag and 4 the
		// position; column 2 is not used.
		Cursor c = dm.appListAll();	
		if(c != null){
			if(c.moveToFirst()){
				do{
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("app_id", c.getLong(0));
					map.put("app_name", c.getString(1));
					map.put("app_position", c.getLong(4));
					// Only a stored value of exactly 1 counts as checked; every other value shows
					// the add icon.
					if(c.getLong(3) == 1){
						map.put("selected", true);
						map.put("app_checked", R.drawable.v5_0_1_checkbox_checked_unfocus);
					}else{
						map.put("selected", false);
						map.put("app_checked", R.drawable.v5_0_1_place_add);
					}
					list.add(map);
				}while(c.moveToNext());
			}
			c.close();
		}
		System.out.println("listSize:"+list.size());
		
		adapter = new AppListAdapter(getApplicationContext(), list);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This is set on any tap, even one later undone, so the result reports a possible change
		// rather than a net one.
		change = true;
		if((Boolean) list.get(position).get("selected")){
			list.get(position).put("app_checked", R.drawable.v5_0_1_place_add);
			list.get(position).put("selected", false);
			
			DataManager dm = DataManager.getDataManager();
			Long app_id = (Long) list.get(position).get("app_id");
			// The stored position, as checks and renumbering since the list was read change it.
			Long app_position = dm.appPosition(app_id);
			dm.updateApplist("update rz_app_list set app_checked = 0,app_position =0 where app_id ="+app_id);	
			// Unchecking the app at position 1 while checked apps sit at 0 to 3 gives the apps at
			// 2 and 3 the positions 1 and 2.
			Cursor c = dm.getappList("select app_id,app_position from rz_app_list where app_checked = 1 and app_position >" + app_position);	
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
		}else{
			list.get(position).put("app_checked", R.drawable.v5_0_1_checkbox_checked_unfocus);
			list.get(position).put("selected", true);
			Long appId = (Long) list.get(position).get("app_id");
			
			DataManager dm = DataManager.getDataManager();
			// The position follows the last checked app's, taken before this row is marked, so the
			// app goes after the others. With 3 apps checked at 0, 1 and 4 it gets position 5.
			Cursor c = dm.appListChecked();
			// When no app is checked, the cursor is empty and the first checked app gets position
			// 0.
			long nextPosition = c.moveToLast() ? c.getLong(4) + 1 : 0;
			c.close();
			dm.updateApplist("update rz_app_list set app_checked = 1,app_position =" + nextPosition + " where app_id =" + appId);			
		}	
		// The adapter shares this list, so the flipped icon shows once the adapter is notified.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if(change){
			// change is reset after the result is set, so a later call without new taps does not
			// report again.
			setResult(1);
			change = false;
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int KeyCode,KeyEvent event){		
		if(change){
			setResult(1);
			change = false;
		}
		finish();
		// super.onKeyDown still runs after finish, so keys such as back keep their default
		// handling.
		return super.onKeyDown(KeyCode, event);		
	}

}
