package com.obvolia.ecim.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The messenger account kept for the next login, in its own preferences file.
 */
public class ECSharePreferenceUtil {
	private static final String FILE = "ecim_account";
	private final SharedPreferences sp;

	public ECSharePreferenceUtil(Context context) {
		sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public String getAccount() {
		return sp.getString("account", "");
	}

	public void setAccount(String account) {
		sp.edit().putString("account", account).apply();
	}

	public String getPassword() {
		return sp.getString("password", "");
	}

	public void setPassword(String password) {
		sp.edit().putString("password", password).apply();
	}

	public boolean getRememberPassword() {
		return sp.getBoolean("remember", false);
	}

	public void setRememberPassword(boolean remember) {
		sp.edit().putBoolean("remember", remember).apply();
	}

	public void setUserId(String userId) {
		sp.edit().putString("userId", userId).apply();
	}

	public void setUserName(String userName) {
		sp.edit().putString("userName", userName).apply();
	}

	public void setMobile(String mobile) {
		sp.edit().putString("mobile", mobile).apply();
	}
}
