/*
 * Binds a list of chat messages to recycled ec_chat_message_item rows and lets audio rows be
 * played. getView lays out each row from the message's type and direction, and for audio also from
 * whether its file exists on disk. Tapping an audio row either plays the file through
 * ECMediaPlayerManager or, for a received message with no file, asks the hosting
 * ECChattingActivity to download it, passing the row's position. update lets the caller redraw one
 * row in place and play it once the file is present. The list is held by reference, so the
 * caller's later changes show once the adapter is notified.
 */
package com.obvolia.ecim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvolia.bman.R;
import com.obvolia.ecim.ECChattingActivity;
import com.obvolia.ecim.data.ECChatMessage;
import com.obvolia.ecim.recorder.ECMediaPlayerManager;

import java.io.File;
import java.util.List;

/**
 * The rows of a chat: sent messages on the right, received on the left, system notes in the middle.
 * An audio row shows its seconds and plays on a tap; a received one not yet here is downloaded first.
 */
public class ECChatMessageAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<ECChatMessage> mDatas;
	private final LayoutInflater mInflater;

	public ECChatMessageAdapter(Context context, List<ECChatMessage> datas) {
		mContext = context;
		mDatas = datas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static boolean isAudio(ECChatMessage msg) {
		return "audio".equals(msg.m_strMsgType);
	}

	/**
	 * True only when the path is set and names an existing regular file; a directory or a deleted
	 * file counts as absent.
	 */
	private static boolean hasLocalFile(ECChatMessage msg) {
		String file = msg.getLocalFile();
		return file != null && new File(file).isFile();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		if (v == null) {
			v = mInflater.inflate(R.layout.ec_chat_message_item, parent, false);
		}
		final ECChatMessage msg = mDatas.get(position);
		LinearLayout row = (LinearLayout) v;
		TextView nick = (TextView) v.findViewById(R.id.ec_chat_nick);
		TextView content = (TextView) v.findViewById(R.id.ec_chat_content);
		// Both branches set gravity, nick visibility and text colour because rows are recycled; a
		// system row reused for a chat message would otherwise keep its hidden nick and grey text.
		if ("system".equals(msg.m_strMsgType)) {
			row.setGravity(Gravity.CENTER_HORIZONTAL);
			nick.setVisibility(View.GONE);
			content.setTextColor(Color.GRAY);
		} else {
			row.setGravity(msg.m_isSend ? Gravity.RIGHT : Gravity.LEFT);
			nick.setVisibility(View.VISIBLE);
			// A sent message shows 我; a received one shows the sender's nick, or the sender id
			// when no nick is set.
			nick.setText(msg.m_isSend ? "我" : (msg.m_strFromNick != null ? msg.m_strFromNick : msg.m_strFrom));
			content.setTextColor(Color.BLACK);
		}
		if (isAudio(msg)) {
			// The suffix is empty for a sent message or when the file is on disk. It is a failure
			// note when m_nTransferResult is FT_RESULT_FAIL, and a not-downloaded note otherwise.
			// For example, a received 5-second clip with no file shows 语音 5" 未下载.
			String state = msg.m_isSend || hasLocalFile(msg) ? "" : (msg.m_nTransferResult == ECChatMessage.FT_RESULT_FAIL ? " 下载失败" : " 未下载");
			content.setText("语音 " + msg.m_lDuration + "\"" + state);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					play(msg, position);
				}
			});
		} else {
			content.setText(msg.m_strContent);
			// Clears the audio listener a recycled row may still carry; setClickable(false) undoes
			// the clickable state that setOnClickListener left on it.
			v.setOnClickListener(null);
			v.setClickable(false);
		}
		return v;
	}

	private void play(ECChatMessage msg, int position) {
		if (hasLocalFile(msg)) {
			ECMediaPlayerManager.playSound(msg.getLocalFile(), null);
		} else if (!msg.m_isSend && mContext instanceof ECChattingActivity) {
			((ECChattingActivity) mContext).downloadVoiceFile(msg, position);
		}
	}

	/** Redraws the row at position and plays it when it is a voice message that is here. */
	public void update(int position, ListView listView) {
		if (position < 0 || position >= mDatas.size()) {
			return;
		}
		// Turns the adapter position into an index among the ListView's visible children; for
		// example, position 12 with first visible 10 and one header gives child 3. A row off
		// screen yields null and is not redrawn.
		int visible = position - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount();
		View row = listView.getChildAt(visible);
		if (row != null) {
			getView(position, row, listView);
		}
		ECChatMessage msg = mDatas.get(position);
		if (isAudio(msg) && hasLocalFile(msg)) {
			ECMediaPlayerManager.playSound(msg.getLocalFile(), null);
		}
	}
}
