package com.tencent.qqpinyin.util;

/** Whether debug output is on: the test build (R.bool.is_test) turns it on. */
public final class DebugConfig {

	public static boolean DEBUG = false;

	private DebugConfig() {
	}

	public static void setTestMode() {
		DEBUG = true;
	}

	public static void setReleaseMode() {
		DEBUG = false;
	}
}
