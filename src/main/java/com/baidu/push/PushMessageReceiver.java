/*
 * Reacts to push-service broadcasts by intent action. A pass-through message is saved through
 * ECDataManager as a TYPE_MESSAGE record and, unless the push_enabled preference is false, posted
 * as a notification that opens CustomActivity. A service answer with a nonzero error code becomes
 * a toast. A tap on a service notification is saved as a TYPE_NOTIFY record, then opens
 * CustomActivity with the tapped title and content.
 */
package com.baidu.push;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.obvolia.ecim.R;
import com.obvolia.ecim.data.ECDataManager;
import com.obvolia.ecim.data.HCPushMsg;

public class PushMessageReceiver extends BroadcastReceiver {

	public static final String TAG = "PushMessageReceiver";

	AlertDialog.Builder builder;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);

		// getAction() is compared directly, so an intent must carry an action; one matching none
		// of the three strings is only logged.
		if (intent.getAction()
				.equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getExtras().getString(
					"message_string");
			Log.i(TAG, "onMessage: " + message);
			
			String custom_content = intent.getStringExtra("extra_extra_custom_content");
			Log.d(TAG, "EXTRA_EXTRA = " + custom_content);
			
			HCPushMsg pushMsg = new HCPushMsg(HCPushMsg.TYPE_MESSAGE, "", message);
			// A return of 0 from pushMsgAdd counts as failure and is only logged; the message
			// still goes on to the preference check below.
			if (0 == ECDataManager.getDataManager().pushMsgAdd(pushMsg)) {
        		Log.e(TAG, "pushMsgAdd fail: message="+message);
			}

			// 推送设置关闭时只保存消息，不创建通知
			if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push_enabled", true)) {
				return;
			}

			// 消息透传时，需创建通知
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification;

			int icon = R.drawable.ic_ecim; 
			long when = System.currentTimeMillis(); 
			
			// 通知栏标题
			String notification_title = "我的通知栏标题111";

			// The ticker text is a fixed title and when stamps the receive time; the expanded body
			// set below is the message itself.
			notification = new Notification(icon, notification_title, when); 

			//通知栏内容
			CharSequence contentTitle = "我的通知栏标展开标题222"; 
			CharSequence contentText = message;

			// CustomActivity shows the title and content that the notification shows; the pending
			// intent takes the extras of the newest message.
			Intent notificationIntent = new Intent(context, CustomActivity.class)
					.putExtra("notification_title", contentTitle.toString())
					.putExtra("notification_content", message);

			PendingIntent contentIntent = PendingIntent
					.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			notification.setLatestEventInfo(context, contentTitle, contentText,
					contentIntent);

			// The fixed id 1 makes each new message replace the previous notification instead of
			// adding another, so only the newest stays visible.
			nm.notify(1, notification);

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent
					.getStringExtra("method");
			// The error code is read from the error_msg extra as an int, defaulting to 0, which
			// the check below treats as no failure.
			int errorCode = intent.getIntExtra(
					"error_msg", 0);
			byte[] content = intent.getByteArrayExtra("content");
			String result = "";
			if (content != null) {
				result = new String(intent.getByteArrayExtra("content"));
			}
			
			Log.d(TAG, "onMessage: method : " + method);
			Log.d(TAG, "onMessage: result : " + errorCode );
			Log.d(TAG, "onMessage: content : " + result);
			
			if (errorCode != 0) {
				// 消息推送服务启动失败
				Toast.makeText(context,
						"启动'消息推送'服务失败。\nmethod : "
								+ method + "\n result: " + errorCode
								+ "\n content = " + result, Toast.LENGTH_SHORT)
								.show();
			}

		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			
			Log.d(TAG, "ACTION_RECEIVER_NOTIFICATION_CLICK, intent="+intent.toUri(0));
			
			String custom_content = intent.getStringExtra("extra_extra_custom_content");
			Log.d(TAG, "EXTRA_EXTRA = "+custom_content);
			
			Intent notificationintent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity,
			// and starting one from it without this flag fails.
			notificationintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationintent.setClass(context, CustomActivity.class);
			
			String title = intent.getStringExtra("notification_title");
			notificationintent.putExtra("notification_title", title);
			
			String content = intent.getStringExtra("notification_content");
			notificationintent.putExtra("notification_content", content);
			
			// Unlike the message branch, this record keeps the title, and it is saved before
			// CustomActivity opens; the activity starts even if saving fails.
			HCPushMsg pushMsg = new HCPushMsg(HCPushMsg.TYPE_NOTIFY, title, content);
			if (0 == ECDataManager.getDataManager().pushMsgAdd(pushMsg)) {
        		Log.e(TAG, "pushMsgAdd fail: title="+title);
			}

			context.startActivity(notificationintent);
		}
	}
}
