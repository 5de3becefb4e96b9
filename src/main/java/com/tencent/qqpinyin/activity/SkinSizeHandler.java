/*
 * Handler that, for message 1 only, refreshes the skin size preference summary from
 * skin_size_array; getSkinSize is 1-based, so size 1 shows element 0 and values outside the array
 * throw.
 */
package com.tencent.qqpinyin.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;

final class SkinSizeHandler extends Handler {
	final InputSettingActivity activity;
	
	SkinSizeHandler(InputSettingActivity activity) {
		this.activity = activity;
	}
	
	public final void handleMessage(Message msg) {
		if (msg.what==1) {
			activity.skinSizeList.setSummary(activity.getResources()
					.getStringArray(R.array.skin_size_array)[activity.settings
					.getSkinSize() - 1]);
		}
	}
}
