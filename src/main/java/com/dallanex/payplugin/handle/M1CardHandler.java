/*
 * Parses each string posted by M1CardListener into an M1Response and passes it, with msg.what, to
 * M1CardManager.dispatch on the handler's looper thread.
 */
package com.dallanex.payplugin.handle;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONException;
import com.dallanex.payplugin.bean.M1Response;
import com.dallanex.payplugin.code.M1CardCode;
import com.dallanex.payplugin.util.FastJsonUtils;

class M1CardHandler extends Handler {

	private final M1CardManager manager;

	M1CardHandler(M1CardManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			M1Response result = FastJsonUtils.getSingleBean(msg.obj.toString(),
					M1Response.class);
			manager.dispatch(msg.what, result);
		} catch (JSONException e) {
			// On a parse failure, the manager's callback gets onError with code 60094015 directly,
			// skipping dispatch, and only when a callback is set.
			e.printStackTrace();
			if (manager.callback != null) {
				M1Response result = new M1Response();
				result.code = 60094015;
				result.message = M1CardCode.m1Info.get(60094015);
				manager.callback.onError(result);
			}

		}
	}

}
