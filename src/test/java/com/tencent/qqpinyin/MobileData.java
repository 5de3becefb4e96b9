package com.tencent.qqpinyin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.function.Supplier;

/** A device with Wi-Fi off, whose telephony provider answers the preferred-APN query as the test says. */
public final class MobileData {
    private MobileData() {
    }

    public static void use(Context context, Supplier<Cursor> preferredApn) {
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        ShadowContentResolver.registerProviderInternal("telephony", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                return preferredApn.get();
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
