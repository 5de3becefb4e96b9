package com.tencent.qqpinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.qqpinyin.fragment.AboutInputSettingFragment;
import com.tencent.qqpinyin.fragment.DictManagerSettingFragment;
import com.tencent.qqpinyin.fragment.GuideHelpFragment;
import com.tencent.qqpinyin.fragment.HandWriteSettingFragment;
import com.tencent.qqpinyin.fragment.InputSettingFragment;
import com.tencent.qqpinyin.fragment.PersonalCenterSettingFragment;
import com.tencent.qqpinyin.fragment.PinyinSettingFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings screen on a tablet (two panes): headers, their screens, intent extras, restore defaults, exit. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class SettingsActivityTest {
    private Context context;
    private ConfigSettings settings;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        settings = ConfigSettings.getInstance();
        SettingsActivity.exitOnQuit = false;
    }

    @After
    public void tearDown() {
        SettingsActivity.exitOnQuit = true;
    }

    private SettingsActivity open(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment shownFragment(SettingsActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(com.android.internal.R.id.prefs);
    }

    @Test
    public void eachOfTheFiveHeadersOpensItsScreen() {
        settings.setQqNo("10001");
        settings.setQQSign("sign");
        SettingsActivity activity = open(null);
        assertTrue(activity.onIsMultiPane());
        List<PreferenceActivity.Header> headers = activity.getHeaders();
        int[] ids = {R.id.main_set_input_set_item, R.id.main_set_dict_set_item,
                R.id.main_set_personal_center_set_item, R.id.main_set_guide_help_set_item,
                R.id.main_set_about_intput_set_item};
        Class<?>[] screens = {InputSettingFragment.class, DictManagerSettingFragment.class,
                PersonalCenterSettingFragment.class, GuideHelpFragment.class,
                AboutInputSettingFragment.class};
        assertEquals(5, headers.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(ids[i], headers.get(i).id);
            activity.onHeaderClick(headers.get(i), i);
            assertEquals(screens[i], shownFragment(activity).getClass());
            System.out.println(headers.get(i).getTitle(activity.getResources()) + " -> " + screens[i].getSimpleName());
        }
    }

    @Test
    public void personalCenterWithoutAccountAsksForLoginAndStaysPut() {
        SettingsActivity activity = open(null);
        Fragment before = shownFragment(activity);
        activity.onHeaderClick(activity.getHeaders().get(2), 2);
        assertTrue(activity.loginDialog.isShowing());
        assertEquals(before, shownFragment(activity));
    }

    @Test
    public void updateRequestOpensAboutWithTheUpdateDialog() {
        Intent intent = new Intent(context, SettingsActivity.class)
                .putExtra("request", "update").putExtra("DownloadUrl", "http://127.0.0.1/new.apk")
                .putExtra("NewVer", "2.0").putExtra("Desp", "new features");
        SettingsActivity activity = open(intent);
        AboutInputSettingFragment about = (AboutInputSettingFragment) shownFragment(activity);
        assertNotNull(about);
        assertEquals("new features", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void restoreDefaultsBringsAChangedSettingBackAndKeepsTheSkin() throws Exception {
        SettingsActivity activity = open(null);
        settings.setChineseAssn(false);
        settings.setSkinId(7);
        settings.commit();

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(Menu.FIRST);
        // the task runs on its own thread and ends by restarting this screen
        Intent restart = null;
        for (int i = 0; i < 300 && restart == null; i++) {
            Thread.sleep(10);
            restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(settings.isChineseAssnOn());
        assertEquals(7, settings.getSkinId());
        assertFalse(activity.recoverProgressDialog.isShowing());
        assertEquals(context.getString(R.string.main_set_recover_default_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitConfirmStoresDontAskAgainAndFinishes() {
        SettingsActivity activity = open(null);
        shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.dialg_check_btn)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isExitSettingDirect());
        assertTrue(activity.isFinishing());
    }
    @Test
    public void failedLoginIsShownAndGoesBackToInputSettings() {
        SettingsActivity activity = open(null);
        activity.onHeaderClick(activity.getHeaders().get(3), 3);
        activity.onHeaderClick(activity.getHeaders().get(2), 2);
        AlertDialog login = activity.loginDialog;
        ((EditText) login.findViewById(R.id.qq_id)).setText("1234");
        ((EditText) login.findViewById(R.id.qq_pass)).setText("secret");
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1234", settings.getQqNo());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(context.getString(R.string.login_fail_messgage)));
        assertEquals(InputSettingFragment.class, shownFragment(activity).getClass());
        assertNull(activity.loginProgressDialog);
    }

    @Test
    public void guideHelpRestoreClearsTheConfigAfterConfirm() {
        SettingsActivity activity = open(null);
        settings.setPinyinCorrection(!settings.isPinyinCorrectionOn());
        boolean changed = settings.isPinyinCorrectionOn();
        settings.commit();
        activity.onHeaderClick(activity.getHeaders().get(3), 3);
        GuideHelpFragment guide = (GuideHelpFragment) shownFragment(activity);
        guide.findPreference(context.getString(R.string.guide_help_restore_default_config_set_key))
                .performClick(guide.getPreferenceScreen());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!changed, settings.isPinyinCorrectionOn());
    }
    @Test
    public void logOutClearsTheAccountAndGoesBackToInputSettings() {
        settings.setQqNo("10001");
        settings.setQQSign("sign");
        SettingsActivity activity = open(null);
        activity.onHeaderClick(activity.getHeaders().get(2), 2);
        PersonalCenterSettingFragment personal = (PersonalCenterSettingFragment) shownFragment(activity);
        personal.findPreference(context.getString(R.string.personal_center_accout_log_out_set_key))
                .performClick(personal.getPreferenceScreen());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(InputSettingFragment.class, shownFragment(activity).getClass());
        settings.reloadConfig();
        assertEquals("", settings.getQqNo());
        assertEquals("", settings.getQQSign());
    }

    @Test
    public void updateFrequencyChosenIsStoredAndShown() {
        SettingsActivity activity = open(null);
        activity.onHeaderClick(activity.getHeaders().get(4), 4);
        AboutInputSettingFragment about = (AboutInputSettingFragment) shownFragment(activity);
        android.preference.ListPreference freq = (android.preference.ListPreference) about.findPreference(
                context.getString(R.string.about_input_check_update_freq_set_key));
        freq.performClick(about.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) freq.getDialog();
        shadowOf(dialog).clickOnItem(2);
        // the list posts its dismiss on the dialog's decor view, which is never attached here
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, settings.getUpdateFreq());
        assertEquals("每7天", freq.getSummary());
    }
    @Test
    @Config(qualifiers = "+qwerty")
    public void subScreenRowsOpenTheirScreens() {
        SettingsActivity activity = open(null);
        activity.onHeaderClick(activity.getHeaders().get(0), 0);
        int opened = 0;
        for (String parent : new String[] {InputSettingFragment.class.getName(),
                PinyinSettingFragment.class.getName(), HandWriteSettingFragment.class.getName(),
                AboutInputSettingFragment.class.getName()}) {
            activity.switchToHeader(parent, null);
            android.preference.PreferenceFragment screen = (android.preference.PreferenceFragment) shownFragment(activity);
            android.preference.PreferenceScreen root = screen.getPreferenceScreen();
            for (int i = 0; i < root.getPreferenceCount(); i++) {
                android.preference.Preference row = root.getPreference(i);
                boolean panel = row.getKey() != null && row.getKey().startsWith("hw_reco_");
                if (row.getFragment() == null && !panel) {
                    continue;
                }
                row.performClick(root);
                Fragment shown = shownFragment(activity);
                assertTrue(row.getTitle() + " -> " + shown, shown.getClass().getSimpleName()
                        .startsWith(panel ? "HandWriteRecognize" : row.getFragment().substring(row.getFragment().lastIndexOf('.') + 1)));
                opened++;
                activity.switchToHeader(parent, null);
                screen = (android.preference.PreferenceFragment) shownFragment(activity);
                root = screen.getPreferenceScreen();
            }
        }
        assertEquals(13, opened);
    }
    @Test
    public void feedbackOpensTheFeedbackPageWithTheEncodedDeviceInfo() {
        SettingsActivity activity = open(null);
        activity.onHeaderClick(activity.getHeaders().get(4), 4);
        AboutInputSettingFragment about = (AboutInputSettingFragment) shownFragment(activity);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        about.findPreference(context.getString(R.string.about_input_feedback_set_key))
                .performClick(about.getPreferenceScreen());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        String url = page.getDataString();
        String prefix = context.getString(R.string.feedback_url) + "&cfrom=";
        assertTrue(url, url.startsWith(prefix) && url.length() > prefix.length());
    }
    @Test
    @Config(qualifiers = "normal-port")
    public void onAPhoneAHeaderOpensItsScreen() {
        SettingsActivity activity = open(null);
        assertFalse(activity.onIsMultiPane());
        activity.onHeaderClick(activity.getHeaders().get(0), 0);
        assertEquals(InputSettingFragment.class, shownFragment(activity).getClass());
    }
    @Test
    public void personalCenterRequestWithoutAccountOpensTheLoginDialog() {
        Intent intent = new Intent(context, SettingsActivity.class)
                .putExtra("request", "personalcenter").putExtra("loginType", 1);
        SettingsActivity activity = open(intent);
        assertTrue(activity.loginDialog.isShowing());
        assertEquals(context.getString(R.string.login_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
    @Test
    public void cloudClipboardCheckThatCannotReachTheServerSaysItFailed() throws Exception {
        settings.setQqNo("10001");
        settings.setQQSign("sign");
        SettingsActivity activity = open(null);
        activity.onHeaderClick(activity.getHeaders().get(2), 2);
        PersonalCenterSettingFragment personal = (PersonalCenterSettingFragment) shownFragment(activity);
        personal.findPreference(context.getString(R.string.personal_center_cloud_cut_mgr_set_key))
                .performClick(personal.getPreferenceScreen());
        String failed = context.getString(R.string.clipboard_q_check_qqmember_fail_msg);
        CharSequence shown = null;
        for (int i = 0; i < 500 && !failed.equals(shown); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        }
        assertEquals(failed, shown);
    }
}
