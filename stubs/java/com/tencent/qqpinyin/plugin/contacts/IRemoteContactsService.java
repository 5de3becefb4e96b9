package com.tencent.qqpinyin.plugin.contacts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder contract of the separate contacts plugin APK (outside this code base). Only what the
 * app itself uses is declared: binding through Stub.asInterface and reaching the binder.
 */
public interface IRemoteContactsService extends IInterface {

    public static abstract class Stub extends Binder implements IRemoteContactsService {
        private static final String DESCRIPTOR = "com.tencent.qqpinyin.plugin.contacts.IRemoteContactsService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteContactsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteContactsService) {
                return (IRemoteContactsService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IRemoteContactsService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
