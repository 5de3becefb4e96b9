/*
 * Receives a preference store's change broadcast and makes that store re-read its file, unless the
 * broadcast came from this same process.
 */
package com.tencent.qqpinyin.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the owning preference store when another process reports a change.
 */
final class ConfigChangeReceiver extends BroadcastReceiver {

    final PrefStore owner;

    ConfigChangeReceiver(PrefStore prefstore) {
        super();
        this.owner = prefstore;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without the pid extra reads as 0.
        int broadcastPid = intent.getIntExtra("broadcastPid", 0);
        if (android.os.Process.myPid() != broadcastPid) {
            // Passes false so the reload sends no broadcast of its own, which would otherwise echo
            // back to the sender.
            owner.reloadPrefs(false);
        }
    }
}
