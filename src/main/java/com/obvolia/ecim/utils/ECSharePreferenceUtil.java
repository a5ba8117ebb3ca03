/*
 * Reads and writes the saved login for the messenger. Account and password pass straight through
 * ECSettingService in both directions. The remember flag is read from ECSettingService but written
 * under the key remember in the default shared preferences. User id, name and mobile go under
 * their own ec_user_ keys.
 */
package com.obvolia.ecim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvolia.ecim.service.ECSettingService;

/**
 * The messenger account kept for the next login: account, password and "remember" are
 * ECSettingService's settings (the web server's login uses them too); the user's number, name and
 * mobile sit beside them.
 */
public class ECSharePreferenceUtil {
	private final SharedPreferences sp;

	public ECSharePreferenceUtil(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getAccount() {
		return ECSettingService.getUsername();
	}

	public void setAccount(String account) {
		ECSettingService.setUsername(account);
	}

	public String getPassword() {
		return ECSettingService.getPassword();
	}

	public void setPassword(String password) {
		ECSettingService.setPassword(password);
	}

	public boolean getRememberPassword() {
		return ECSettingService.getRememberPwd();
	}

	public void setRememberPassword(boolean remember) {
		// apply writes to disk in the background and returns at once; the in-memory preferences
		// already hold the new value.
		sp.edit().putBoolean("remember", remember).apply();
	}

	public void setUserId(String userId) {
		sp.edit().putString("ec_user_id", userId).apply();
	}

	public void setUserName(String userName) {
		sp.edit().putString("ec_user_name", userName).apply();
	}

	public void setMobile(String mobile) {
		sp.edit().putString("ec_user_mobile", mobile).apply();
	}
}
