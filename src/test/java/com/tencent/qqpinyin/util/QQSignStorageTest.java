package com.tencent.qqpinyin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The login sign is kept encrypted with the device key (DeviceInfo, XteaCipher, ByteEncoder). */
@RunWith(AppTestRunner.class)
public class QQSignStorageTest {

    @Test
    public void signIsStoredEncryptedAndReadBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        ConfigSettings settings = ConfigSettings.getInstance();

        settings.setQQSign("sign-token-0123");
        settings.commit();

        String stored = context.getSharedPreferences(context.getString(R.string.qqinput_data_shared_pref),
                Context.MODE_PRIVATE).getString("QQSign", null);
        assertNotEquals("sign-token-0123", stored);
        assertEquals("sign-token-0123", settings.getQQSign());
    }
}
