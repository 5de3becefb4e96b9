/*
 * Stores what 1 in the shared message when LexiconManager.open returns an object for the key, or 2
 * when it returns null; the constructor passes no handler, so callers read getMessage().
 */
package com.tencent.qqpinyin.task;

import android.content.Context;

import com.tencent.qqpinyin.settings.LexiconManager;

/**
 * 检查指定项能否打开，结果通过消息返回
 * */
public final class ConfigCheckTask extends BaseTask {

	private String key = null;

	public ConfigCheckTask(Context context, String key) {
		super(context, null);
		this.key = key;
	}

	@Override
	public final void run() {
		finished = false;
		message.what = (LexiconManager.open(context, key) == null ? 2 : 1);
		if (handler != null) {
			this.handler.sendMessage(message);
		}
		finished = true;
	}
}
