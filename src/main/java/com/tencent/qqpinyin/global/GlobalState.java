package com.tencent.qqpinyin.global;

/**
 * Process-wide state shared by the input components; one instance per process.
 */
public final class GlobalState {
	private static GlobalState instance;

	private GlobalState() {
	}

	public static synchronized GlobalState getInstance() {
		if (instance == null) {
			instance = new GlobalState();
		}
		return instance;
	}
}
