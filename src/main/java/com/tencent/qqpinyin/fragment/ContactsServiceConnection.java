/*
 * Connects the fragment to the remote contacts service. On connection it wraps the binder in the
 * IRemoteContactsService proxy, stores it in the fragment, refreshes the fragment's enabled states
 * and starts the contact import. On disconnection it clears the stored proxy.
 */
package com.tencent.qqpinyin.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.qqpinyin.plugin.contacts.IRemoteContactsService;

final class ContactsServiceConnection implements ServiceConnection {
    final DictManagerSettingFragment fragment; // packaged fields

    ContactsServiceConnection(DictManagerSettingFragment dictmanagersettingfragment)
    {
        fragment = dictmanagersettingfragment;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        fragment.remoteContactsService = IRemoteContactsService.Stub.asInterface(ibinder);
        fragment.syncEnabledStates();
        // The wait dialog shown before binding stays until the import has ended.
        fragment.importContacts();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Dropping the proxy keeps the fragment from holding a binder to a service that is no
        // longer connected.
        fragment.remoteContactsService = null;
    }
}
