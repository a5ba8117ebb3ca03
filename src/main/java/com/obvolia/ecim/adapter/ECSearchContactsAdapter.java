/*
 * Maps each result map onto an ec_contact_item row: the value under ITEM_NICKNAME fills the name
 * view and the value under ITEM_USERID the number view, the two arrays pairing by index.
 */
package com.obvolia.ecim.adapter;

import android.app.Activity;
import android.widget.SimpleAdapter;

import com.obvolia.bman.R;

import java.util.List;
import java.util.Map;

/**
 * Search results: each row shows the user's nickname and number.
 */
public class ECSearchContactsAdapter extends SimpleAdapter {

	public ECSearchContactsAdapter(Activity activity, List<Map<String, Object>> items) {
		super(activity, items, R.layout.ec_contact_item, new String[]{"ITEM_NICKNAME", "ITEM_USERID"},
				new int[]{R.id.ec_contact_name, R.id.ec_contact_number});
	}
}
