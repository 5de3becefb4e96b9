package com.tencent.qqpinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.tencent.qqpinyin.server.IMCandItem;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.ConfigSettingsTest;
import com.tencent.qqpinyin.skin.engine.InputEngine;
import com.tencent.qqpinyin.userdata.UserDictManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import replacement.PcDictStoreServer;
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
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        T got = null;
        for (int i = 0; i < 1000 && (got == null || Boolean.FALSE.equals(got)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            got = value.get();
            Thread.sleep(10);
        }
        return got;
    }

    public static Fragment shown(SettingsActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(com.android.internal.R.id.prefs);
    }

    /** Opens the settings, taps the personal centre and signs in through its dialog. */
    public static SettingsActivity logIn(String account, String password) throws InterruptedException {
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

    static void click(PersonalCenterSettingFragment personal, int key) {
        personal.findPreference(personal.getString(key)).performClick(personal.getPreferenceScreen());
    }

    /** Waits for the job's closing dialog and tells whether it shows this message. */
    static boolean ends(String message) throws InterruptedException {
        return await(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** The candidates the engine offers for the letters, which stay composed. */
    static List<String> candidates(InputEngine engine, String letters) {
        for (char c : letters.toCharArray()) {
            engine.handleEvent(1, 43 + (c - 'a'), 0, 0);
        }
        List<String> words = new ArrayList<>();
        IMCandItem item = new IMCandItem();
        engine.seekToBegin(0);
        while (engine.nextCandidate(0, item) >= 0) {
            words.add(item.mCandBuffer);
        }
        return words;
    }

    @Test
    public void memberOnlyCloudClipboardSaysTheAccountIsNoMember() throws Exception {
        PersonalCenterSettingFragment personal = (PersonalCenterSettingFragment) shown(logIn("20002", "secret"));
        click(personal, R.string.personal_center_cloud_cut_mgr_set_key);
        assertTrue(ends(context.getString(R.string.clipboard_q_check_qqmember_no_msg)));
    }

    @Test
    public void settingsBackedUpComeBackOnAFreshInstall() throws Exception {
        // on a device the settings file lies in the app's folder; Robolectric keeps that folder elsewhere
        File prefs = new File(context.getString(R.string.user_setting_file_name)).getParentFile();
        Files.deleteIfExists(prefs.toPath());
        Files.createSymbolicLink(prefs.toPath(), context.getSharedPreferencesPath("any").getParentFile().toPath());
        PersonalCenterSettingFragment personal = (PersonalCenterSettingFragment) shown(logIn("20003", "secret"));
        ConfigSettings.getInstance().setChineseAssn(false);
        ConfigSettings.getInstance().commit();
        click(personal, R.string.personal_center_upload_user_data_set_key);
        assertTrue(ends(context.getString(R.string.upload_config_succ_msg)));

        ConfigSettingsTest.freshInstall(context);
        context.getSharedPreferences("qqinput_config", 0).edit().clear().commit();
        context.getSharedPreferences("qqinput_data", 0).edit().clear().commit();
        assertTrue(ConfigSettings.getInstance().isChineseAssnOn());
        personal = (PersonalCenterSettingFragment) shown(logIn("20003", "secret"));
        click(personal, R.string.personal_center_download_user_data_set_key);
        assertTrue(ends(context.getString(R.string.download_config_succ_msg)));
        assertFalse(ConfigSettings.getInstance().isChineseAssnOn());
    }

    @Test
    public void phoneDictionarySyncCarriesLearntWordsToAnotherInstall() throws Exception {
        PersonalCenterSettingFragment personal = (PersonalCenterSettingFragment) shown(logIn("20004", "secret"));
        InputEngine engine = new InputEngine();
        String word = candidates(engine, "nihao").get(0);
        engine.handleEvent(1, 137, 0, 0);   // Space commits it, and the engine learns it
        UserDictManager words = new UserDictManager(context);
        words.saveAll();
        click(personal, R.string.personal_center_mobiledict_sync_set_key);
        assertTrue(ends("同步成功：上传1条，下载0条"));

        ConfigSettingsTest.freshInstall(context);
        IMProxy.GetInstance().IMTerminate();
        assertEquals(0, words.getDictItemNum());
        click(personal, R.string.personal_center_mobiledict_sync_set_key);
        assertTrue(ends("同步成功：上传1条，下载1条"));
        File text = new File(context.getCacheDir(), "words.txt");
        words.exportTextFile(text.getPath());
        assertTrue(new String(Files.readAllBytes(text.toPath()), "UTF-8").contains(word));
    }

    @Test
    public void pcDictionaryImportedGivesItsWordsAsCandidates() throws Exception {
        PersonalCenterSettingFragment personal = (PersonalCenterSettingFragment) shown(logIn("20005", "secret"));
        InputEngine engine = new InputEngine();
        assertFalse(candidates(engine, "zhangsan").contains("张三"));
        engine.reset();
        PcDictStoreServer.store(20005, "zhang'san\t张三\t500\nli'si\t李四\t400\n");
        click(personal, R.string.personal_center_pcdict_sync_set_key);
        assertTrue(ends(String.format(context.getString(R.string.pc_udict_sync_success), 2)));
        assertEquals("张三", candidates(engine, "zhangsan").get(0));
    }

    @Test
    public void restoreWithNothingBackedUpSaysTheDownloadFailed() throws Exception {
        PersonalCenterSettingFragment personal = (PersonalCenterSettingFragment) shown(logIn("20006", "secret"));
        click(personal, R.string.personal_center_download_user_data_set_key);
        assertTrue(ends(context.getString(R.string.download_error_message)));
    }

    @Test
    public void pcDictionaryImportWithNoneStoredSaysThereIsNoFile() throws Exception {
        PersonalCenterSettingFragment personal = (PersonalCenterSettingFragment) shown(logIn("20007", "secret"));
        click(personal, R.string.personal_center_pcdict_sync_set_key);
        assertTrue(ends(context.getString(R.string.no_udict_file_error)));
    }
}
