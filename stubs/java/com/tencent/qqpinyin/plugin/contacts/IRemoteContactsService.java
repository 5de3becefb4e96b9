package com.tencent.qqpinyin.plugin.contacts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the separate contacts plugin APK (outside this code base). Only what the
 * app itself uses is declared: binding through Stub.asInterface, reaching the binder, and the
 * names of the device's contacts, which the contact dictionary is built from.
 */
public interface IRemoteContactsService extends IInterface {

    /** The display names of the device's contacts. */
    String[] getContactNames() throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteContactsService {
        private static final String DESCRIPTOR = "com.tencent.qqpinyin.plugin.contacts.IRemoteContactsService";
        static final int TRANSACTION_getContactNames = IBinder.FIRST_CALL_TRANSACTION;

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

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_getContactNames) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String[] names = getContactNames();
            reply.writeNoException();
            reply.writeStringArray(names);
            return true;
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

            @Override
            public String[] getContactNames() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getContactNames, data, reply, 0);
                    reply.readException();
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
