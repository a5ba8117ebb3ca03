/*
 * Offers an incoming video call described by the launching Intent and lets the user accept or
 * refuse it.
 */
package com.obvolia.ecim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvolia.bman.R;

/**
 * An incoming video call: accepting opens the call screen, refusing leaves the call.
 */
public class ECVideoCallInCommingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_activity_video_incoming);
		final Intent call = getIntent();
		// The peer label uses mateDisplay when that extra is non-empty, otherwise strFrom; with
		// mateDisplay null and strFrom 1001 it shows 1001 followed by the invitation text.
		String mate = call.getStringExtra("mateDisplay");
		((TextView) findViewById(R.id.ec_video_peer)).setText(
				(mate == null || mate.isEmpty() ? call.getStringExtra("strFrom") : mate) + " 邀请您视频通话");
		findViewById(R.id.ec_video_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ECVideoCallInCommingActivity.this, ECVideoChatViewActivity.class);
				// All extras are passed on so the call screen receives strChannelName, strFrom and
				// strTo unchanged.
				i.putExtras(call);
				startActivity(i);
				finish();
			}
		});
		findViewById(R.id.ec_video_refuse).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ECVideoChatViewActivity.leaveCall(call.getStringExtra("strChannelName"), "refuse");
				finish();
			}
		});
	}
}
