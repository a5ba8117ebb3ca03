package com.obvolia.ecim;

public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("true");
	public static final String  APPLICATION_ID = "com.obvolia.ecim";
	public static final String  BUILD_TYPE = "debug";
	public static final String  FLAVOR = "";
	public static final int     VERSION_CODE = 19;
	public static final String  VERSION_NAME = "v3.7.1";
}
