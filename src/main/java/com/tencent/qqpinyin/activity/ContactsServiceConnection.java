/*
 * Connects DictManagerSettingActivity to the remote contacts service. On connect it stores the
 * proxy in the activity and rebuilds the dictionary preferences. On disconnect it sets the
 * activity's reference back to null.
 */
package com.tencent.qqpinyin.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.qqpinyin.plugin.contacts.IRemoteContactsService;

final class ContactsServiceConnection implements ServiceConnection {
    final DictManagerSettingActivity activity;

    ContactsServiceConnection(DictManagerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.contactsService = IRemoteContactsService.Stub.asInterface(service);
        // The rebuild runs after contactsService is assigned, so it sees the connected proxy.
        activity.rebuildDictPreferences();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.contactsService = null;
    }
}
