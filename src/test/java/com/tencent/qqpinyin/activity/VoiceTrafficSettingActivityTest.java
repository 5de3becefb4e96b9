package com.tencent.qqpinyin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.fragment.InputSettingFragment;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class VoiceTrafficSettingActivityTest {

    @Test
    public void opensFromTheInputSettingsAndShowsTheCounters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        context.getSharedPreferences("QQInputVoice.xml", Context.MODE_PRIVATE).edit()
                .putLong("voice_lastest_upload_flow", 1024).putLong("voice_lastest_download_flow", 512)
                .putLong("voice_total_upload_flow", 3 * 1048576).putLong("voice_total_download_flow", 524288)
                .putLong("voice_mobile_upload_flow", 1048576).putLong("voice_mobile_download_flow", 0)
                .commit();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InputSettingFragment input = new InputSettingFragment();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, input).commitNow();
        input.findPreference(context.getString(R.string.main_set_voice_traffic_set_key))
                .performClick(input.getPreferenceScreen());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VoiceTrafficSettingActivity.class.getName(), started.getComponent().getClassName());

        VoiceTrafficSettingActivity a = Robolectric.buildActivity(VoiceTrafficSettingActivity.class, started)
                .setup().get();
        assertEquals("1.5 KB", a.findPreference(context.getString(R.string.voice_traffic_last_set_key))
                .getSummary().toString());
        assertEquals(context.getString(R.string.voice_traffic_total_set_summary, "1,024 KB", "2.5 MB"),
                a.findPreference(context.getString(R.string.voice_traffic_total_set_key)).getSummary().toString());
        assertTrue(a.findPreference(context.getString(R.string.voice_traffic_clear_set_key)).isEnabled());
    }

    @Test
    public void confirmingTheClearDialogClearsWithTheBoxLeftUnticked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        SharedPreferences flow = context.getSharedPreferences("QQInputVoice.xml", Context.MODE_PRIVATE);
        flow.edit().putLong("voice_total_upload_flow", 4096).commit();
        VoiceTrafficSettingActivity a = Robolectric.buildActivity(VoiceTrafficSettingActivity.class).setup().get();
        Preference clear = a.findPreference(context.getString(R.string.voice_traffic_clear_set_key));

        clear.performClick(a.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // the box left unticked
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, flow.getLong("voice_total_upload_flow", -1));
        assertFalse(clear.isEnabled());
    }
}
