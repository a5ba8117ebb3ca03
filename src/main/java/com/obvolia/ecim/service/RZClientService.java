/*
 * Defines the client contract for logging in with a user name and password, keeping login state
 * and cookies, and supplying the JsonClient used for requests.
 */
package com.obvolia.ecim.service;

import android.content.Context;

import com.garvivel.jsonclient.HttpClientUtil;
import com.garvivel.jsonclient.JsonClient;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public interface RZClientService {
	/**
	 * Gives empty default hooks so a listener overrides only the ones it needs.
	 */
	abstract class OnResultListener implements HttpClientUtil.OnRequestResultListener {
		public void onRequest(HttpPost post) {}
		public void onResponse(HttpResponse resp) {}
		
		public void onForceUpgrade() {}
	}
	
	void login(Context context, String userName, String password, OnResultListener listener);
	boolean isLogin();
	void resetLogin();
	void applyCookies(Context context);
    JsonClient createJsonClient();
    JsonClient getJsonClient();
	
}
