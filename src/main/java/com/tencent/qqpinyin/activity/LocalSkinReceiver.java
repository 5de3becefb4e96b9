/*
 * Broadcast receiver that finishes the local skin screen on any broadcast it gets, then
 * unregisters the activity's skinReceiver, ignoring the error thrown if it is not registered.
 */
package com.tencent.qqpinyin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LocalSkinReceiver extends BroadcastReceiver {
    final LocalSkinPreviewActivity activity;
    
	LocalSkinReceiver(LocalSkinPreviewActivity activity) {
        this.activity = activity;
    }

	public final void onReceive(Context context, Intent intent) {
		 activity.finish();
		 try {
		     activity.unregisterReceiver(activity.skinReceiver);
		 } catch (Exception e) {
		 }
	}
}
