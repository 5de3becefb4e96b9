package com.tencent.qqpinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqpinyin.fragment.InputSettingFragment;
import com.tencent.qqpinyin.fragment.PersonalCenterSettingFragment;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.ConfigSettingsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.function.Supplier;

import replacement.Servers;

/** The personal centre's account jobs, from SettingsActivity's header, against the replacement servers. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AccountJobsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        Servers.start();
        context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        SettingsActivity.exitOnQuit = false;
    }

    @After
    public void tearDown() {
        SettingsActivity.exitOnQuit = true;
    }

    /** Runs the main looper until the value is there (the jobs run on their own threads). */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        T got = null;
        for (int i = 0; i < 1000 && (got == null || Boolean.FALSE.equals(got)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            got = value.get();
            Thread.sleep(10);
        }
        return got;
    }

    static Fragment shown(SettingsActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(com.android.internal.R.id.prefs);
    }

    /** Opens the settings, taps the personal centre and signs in through its dialog. */
    static SettingsActivity logIn(String account, String password) throws InterruptedException {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.onHeaderClick(activity.getHeaders().get(2), 2);
        AlertDialog login = activity.loginDialog;
        ((EditText) login.findViewById(R.id.qq_id)).setText(account);
        ((EditText) login.findViewById(R.id.qq_pass)).setText(password);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> activity.loginProgressDialog == null);
        return activity;
    }

    @Test
    public void logInShowsTheAccountAndItsPictureThenLogsOut() throws Exception {
        logIn("", "");
        assertEquals(context.getString(R.string.login_fail_messgage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        new File(context.getString(R.string.user_face_path)).delete();
        SettingsActivity activity = logIn("20001", "secret");
        PersonalCenterSettingFragment personal = (PersonalCenterSettingFragment) shown(activity);
        ConfigSettings settings = ConfigSettings.getInstance();
        assertEquals(Servers.SIGNS.get(20001L), settings.getQQSign());
        TextView name = await(() -> (TextView) personal.getView().findViewById(R.id.user_name));
        assertEquals(context.getString(R.string.nick_name) + "20001", name.getText().toString());
        ImageView face = (ImageView) personal.getView().findViewById(R.id.user_face);
        assertNotNull(await(face::getDrawable));

        personal.findPreference(context.getString(R.string.personal_center_accout_log_out_set_key))
                .performClick(personal.getPreferenceScreen());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InputSettingFragment.class, shown(activity).getClass());
        assertEquals("", ConfigSettings.getInstance().getQqNo());
    }
}
