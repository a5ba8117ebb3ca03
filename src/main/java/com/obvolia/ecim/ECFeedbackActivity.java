/*
 * Collects feedback text and an optional contact detail and sends them through the feedback SDK's
 * FeedbackAgent. Submitting attaches the contact to the agent's UserInfo, adds the text as a user
 * reply on the default conversation, and syncs it with this activity as the listener.
 * onSendUserReply then clears the fields, thanks the user and closes the screen.
 */
package com.obvolia.ecim;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECFeedbackActivity extends Activity implements Conversation.SyncListener{

	private ImageButton ib_return2;
	private EditText feedback_content_edit, feedback_contact_edit;
	private Button submit_button;

	private FeedbackAgent agent;
	private Conversation defaultConversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_activity_feedback);

		initCompoment();
		registerListener();
	}

	/**
	 * 初始化组件
	 */
	private void initCompoment() {
		// The agent is created before the listeners are registered because the submit handler
		// depends on it.
		agent = new FeedbackAgent(this);
		ib_return2 = (ImageButton)findViewById(R.id.ib_return2);
		feedback_content_edit = (EditText)findViewById(R.id.feedback_content_edit);
		feedback_contact_edit = (EditText)findViewById(R.id.feedback_contact_edit);
		submit_button = (Button)findViewById(R.id.submit_button);
	}

	/**
	 * 注册监听器
	 */
	private void registerListener() {
		// 新建点击事件监听器
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ib_return2:
					onBackPressed();
					break;
				case R.id.submit_button:
					// 提交反馈信息
					String contentStr = feedback_content_edit.getText().toString().trim();
					String contactStr = feedback_contact_edit.getText().toString().trim();
					// Content is trimmed first, so input of only whitespace counts as empty and
					// nothing is sent; the contact field may be left empty.
					if (contentStr.equals("")) {
						Toast.makeText(ECFeedbackActivity.this, "请输入反馈的意见", Toast.LENGTH_SHORT).show();
						break;
					}
					UserInfo info = new UserInfo();
					// Reuses any contact map the new UserInfo already holds, or falls back to a
					// new HashMap, then stores the contact text under the "plain" key.
					Map<String, String> contact = info.getContact();
					if (contact == null) {
						contact = new HashMap<String, String>();
					}
					contact.put("plain", contactStr);
					info.setContact(contact);
					agent.setUserInfo(info);

					defaultConversation = agent.getDefaultConversation();
					defaultConversation.addUserReply(contentStr);
					
					// Sync runs with this activity as its SyncListener, so the outcome arrives in
					// onSendUserReply or onReceiveDevReply.
					defaultConversation.sync(ECFeedbackActivity.this);
					break;
				default:
					break;
				}
			}
		};
		// 为按钮注册事件监听器
		ib_return2.setOnClickListener(listener);
		submit_button.setOnClickListener(listener);
	}

	/**
	 * 重写系统的返回事件，实现退出当前页面的效果
	 */
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onReceiveDevReply(List<DevReply> replies) {
		// Developer replies are ignored on this screen.
		return;
	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
		// Runs once the user's reply has been sent; the fields are cleared before the activity
		// finishes.
		feedback_content_edit.setText("");
		feedback_contact_edit.setText("");
		Toast.makeText(ECFeedbackActivity.this, "感谢您反馈的意见，我们将因您更完善！", Toast.LENGTH_SHORT).show();
		ECFeedbackActivity.this.finish();
	}
}
