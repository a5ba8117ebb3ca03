/*
 * Holds one shared instance, created lazily under a lock on first call, and pushes each activity
 * passed to addActivity onto its stack in call order.
 */
package com.obvolia.bman;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the screens that BasicActivity opens.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
}
