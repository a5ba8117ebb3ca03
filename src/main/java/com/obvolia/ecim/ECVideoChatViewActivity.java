/*
 * Shows the two parties of an ongoing video call taken from the launching Intent and leaves the
 * call on hang-up.
 */
package com.obvolia.ecim;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvolia.bman.R;

/**
 * The video call in progress on channel "strChannelName" between "strFrom" and "strTo". The video
 * itself needs the terminal's camera and renderer; hanging up leaves the call.
 */
public class ECVideoChatViewActivity extends Activity {
	private static final String TAG = "ECVideoChatView";
	private String mChannelName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_activity_video_chat);
		// Kept in a field because the hang-up listener needs the channel after onCreate returns.
		mChannelName = getIntent().getStringExtra("strChannelName");
		String from = getIntent().getStringExtra("strFrom");
		String to = getIntent().getStringExtra("strTo");
		((TextView) findViewById(R.id.ec_video_peer)).setText("视频通话：" + from + " → " + to);
		findViewById(R.id.ec_video_hangup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leaveCall(mChannelName, "hangup");
				finish();
			}
		});
	}

	/**
	 * Shared with the incoming-call screen's refuse button; it does nothing when the engine is not
	 * bound and only logs a failed call, so the caller's finish still runs.
	 */
	static void leaveCall(String channelName, String reason) {
		try {
			IEcAidlInterface ec = ECApp.getEcInterface();
			if (ec != null) {
				long ret = ec.leaveCall(channelName, reason);
				Log.i(TAG, "leaveCall " + channelName + ", ret=" + ret);
			}
		} catch (Exception e) {
			Log.e(TAG, "leaveCall: " + e);
		}
	}
}
