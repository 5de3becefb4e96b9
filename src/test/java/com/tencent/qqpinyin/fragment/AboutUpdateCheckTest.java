package com.tencent.qqpinyin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.MobileData;
import com.tencent.qqpinyin.SettingsActivity;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettingsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import replacement.Servers;
import replacement.UpdateServer;

/** About → check for update, against the update server replacement. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AboutUpdateCheckTest {
    private Context context;
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        Servers.start();
        context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After
    public void upToDateAgain() {
        UpdateServer.setNewest(context.getString(R.string.version_string), "");   // as the tests after this one find it
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AlertDialog checkForUpdate() throws InterruptedException {
        activity.onHeaderClick(activity.getHeaders().get(4), 4);
        activity.getFragmentManager().executePendingTransactions();
        AboutInputSettingFragment about = (AboutInputSettingFragment) activity.getFragmentManager()
                .findFragmentById(com.android.internal.R.id.prefs);
        ShadowDialog.reset();
        about.onPreferenceClick(about.findPreference(context.getString(R.string.about_input_check_update_set_key)));
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void upToDateVersionIsToldSo() throws Exception {
        UpdateServer.setNewest(context.getString(R.string.version_string), "");
        AlertDialog shown = checkForUpdate();
        assertEquals(context.getString(R.string.version_is_lastest_message), shadowOf(shown).getMessage());
    }

    @Test
    public void onMobileDataWithTheApnTableClosedTheCheckGoesDirect() throws Exception {
        // current platforms refuse an app the preferred APN
        MobileData.use(context, () -> {
            throw new SecurityException("No permission to access APN settings");
        });
        UpdateServer.setNewest(context.getString(R.string.version_string), "");
        assertEquals(context.getString(R.string.version_is_lastest_message), shadowOf(checkForUpdate()).getMessage());
    }

    @Test
    public void failedCheckSaysTheServerFailed() throws Exception {
        UpdateServer.failWith(503);
        try {
            assertEquals(context.getString(R.string.server_error_message), shadowOf(checkForUpdate()).getMessage());
        } finally {
            UpdateServer.failWith(0);
        }
    }

    @Test
    public void newerVersionIsShownDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        UpdateServer.setNewest("9.1", "Faster typing");
        AlertDialog offer = checkForUpdate();
        assertEquals("Faster typing", shadowOf(offer).getMessage());

        shadowOf(activity).clearNextStartedActivities();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(new String(Files.readAllBytes(apk.toPath())).startsWith("placeholder package qqinput-9.1.apk"));
        assertEquals(32 * 1024, apk.length());
        assertTrue(progress.getProgress() >= 90);
    }

    @Test
    public void withoutExternalStorageTheUpdateGoesToTheAppsOwnFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // the downloader of this test's app, whose files it writes
        org.robolectric.util.ReflectionHelpers.setStaticField(com.tencent.qqpinyin.cloud.HttpDownloader.class, "instance", null);
        UpdateServer.setNewest("9.1", "Faster typing");
        AlertDialog offer = checkForUpdate();
        shadowOf(activity).clearNextStartedActivities();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File apk = new File(shadowOf(activity).getNextStartedActivity().getData().getPath());
        assertEquals(context.getFileStreamPath("newPackage.apk"), apk);
        assertEquals(32 * 1024, apk.length());
    }
}
