/*
 * Turns the button into a press-and-hold recorder. ACTION_DOWN starts a MediaRecorder writing
 * AMR-NB to a new file. ACTION_UP stops it and passes the elapsed seconds and the path to the
 * callback, while ACTION_CANCEL stops it without reporting. mRecorder, mFilePath and mStartTime
 * carry one recording from start to finish.
 */
package com.obvolia.ecim.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.obvolia.ecim.service.ECSettingService;

import java.io.File;
import java.util.UUID;

/**
 * Press to talk: recording starts on press into the messenger's voice folder and ends on release,
 * which reports the seconds and the file.
 */
public class ECAudioRecorderButton extends Button {
	private static final String TAG = "ECAudioRecorderButton";

	public interface AudioFinishRecorderCallBack {
		void onFinish(float seconds, String filePath);
	}

	private AudioFinishRecorderCallBack mCallBack;
	private MediaRecorder mRecorder;
	private String mFilePath;
	private long mStartTime;

	public ECAudioRecorderButton(Context context) {
		super(context);
		setText("按住 说话");
	}

	public ECAudioRecorderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	public void setFinishRecorderCallBack(AudioFinishRecorderCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start();
			break;
		case MotionEvent.ACTION_UP:
			finish(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			finish(false);
			break;
		}
		return super.onTouchEvent(event);
	}

	private void start() {
		String dir = ECSettingService.getClientVoicePath(true);
		mFilePath = new File(dir, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
		try {
			mRecorder = new MediaRecorder();
			// MediaRecorder needs this order: source, format, then encoder and output file, then
			// prepare before start. Any other order throws, which lands in the catch below.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
			mStartTime = SystemClock.elapsedRealtime();
			setText("松开 结束");
		} catch (Exception e) {
			Log.e(TAG, "record failed: " + e);
			// A null recorder makes the next finish return at once, so a failed start never
			// reports.
			mRecorder = null;
		}
	}

	private void finish(boolean report) {
		if (mRecorder == null) {
			return;
		}
		try {
			// stop throws when no audio data arrived, as on a very short press. The recording is
			// then not reported, but the recorder is still released.
			mRecorder.stop();
		} catch (Exception e) {
			report = false;
		}
		mRecorder.release();
		mRecorder = null;
		setText("按住 说话");
		// Elapsed time since start; for example, 2500 ms becomes 2.5f.
		float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
		if (report && mCallBack != null) {
			mCallBack.onFinish(seconds, mFilePath);
		}
	}
}
