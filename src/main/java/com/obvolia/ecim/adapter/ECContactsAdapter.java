/*
 * Feeds an ECContactList into a list view, one ec_contact_item row per contact, with getDisplay()
 * as the name and m_strNumber as the number. setContacts swaps the whole list and redraws. A null
 * list shows no rows, because getCount then returns 0 and getItem is never reached.
 */
package com.obvolia.ecim.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolia.bman.R;
import com.obvolia.ecim.data.ECUser;

/**
 * The contacts list: each row shows the contact's name and number.
 */
public class ECContactsAdapter extends BaseAdapter {
	private final Activity mActivity;
	private ECContactList mContacts;

	public ECContactsAdapter(Activity activity, ECContactList contacts) {
		mActivity = activity;
		mContacts = contacts;
	}

	public void setContacts(ECContactList contacts) {
		mContacts = contacts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mContacts == null ? 0 : mContacts.size();
	}

	@Override
	public ECUser getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// A row is inflated only when there is none to recycle; a recycled row just gets its
			// two texts replaced.
			v = mActivity.getLayoutInflater().inflate(R.layout.ec_contact_item, parent, false);
		}
		ECUser user = getItem(position);
		((TextView) v.findViewById(R.id.ec_contact_name)).setText(user.getDisplay());
		((TextView) v.findViewById(R.id.ec_contact_number)).setText(user.m_strNumber);
		return v;
	}
}
