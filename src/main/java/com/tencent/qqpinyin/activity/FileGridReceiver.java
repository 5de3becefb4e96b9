/*
 * Broadcast receiver that finishes the file grid when any broadcast it is registered for arrives,
 * then unregisters the activity's mediaReceiver.
 */
package com.tencent.qqpinyin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FileGridReceiver extends BroadcastReceiver {
    final FileGridActivity activity;
    
	FileGridReceiver(FileGridActivity activity) {
        this.activity = activity;
    }

	public final void onReceive(Context context, Intent intent) {
		 this.activity.finish(); 
		 try{
		    // unregisterReceiver throws if that receiver is not registered; the catch swallows it.
		    this.activity.context.unregisterReceiver(activity.mediaReceiver); 
		 } catch (Exception e){
		 }
	}
}
