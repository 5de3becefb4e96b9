/*
 * Forwards each config-change broadcast to resetSkin on the given controller, passing its
 * needRestart and backgroundChanged extras, each false when the intent lacks it.
 */
package com.tencent.qqpinyin.skin.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收设置中更改config的广播
 */
final class ConfigChangeReceiver extends BroadcastReceiver {
	
	final ImeController outer;

	ConfigChangeReceiver(ImeController controller) {
		super();
		outer = controller;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		outer.resetSkin(intent.getBooleanExtra("needRestart", false), 
				intent.getBooleanExtra("backgroundChanged", false));
	}
}
