package com.tencent.qqpinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.qqpinyin.client.Candidate1View;
import com.tencent.qqpinyin.client.CandidateWindowManager;
import com.tencent.qqpinyin.client.FullScreenView;
import com.tencent.qqpinyin.client.KeyboardAdjustView;
import com.tencent.qqpinyin.client.RectProvider;
import com.tencent.qqpinyin.client.balloon.BalloonRenderer;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.userdata.UserDictManager;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.stat.FunctionCallStats;
import com.tencent.qqpinyin.stat.FunctionCodes;
import com.tencent.qqpinyin.stat.FunctionReporter;
import com.tencent.qqpinyin.stat.ReportCache;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.geometry.FloatRect;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The input method as Android runs it on a tablet: the service is created, bound to an editor and shown,
 * and keys are touched on its views (one test a job).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class QQPYInputMethodServiceTest extends InputServiceHarness {
    @Test
    public void pinyinTypedWithoutCorrectionChosenBySpace() {
        // with pinyin correction off the letter keys reach the engine as key codes
        ConfigSettings.getInstance().setPinyinCorrection(false);
        controller().loadSettings();
        switchTo("\\method_qwerty_pinyin");
        typeKeys("ni");
        assertEquals("ni", composition());
        assertEquals("", text());
        tap("\\key_space");
        assertEquals("你", text());
        assertEquals("", composition());
    }

    /**
     * The program's start (README): on the qwerty pinyin keyboard it types the keys given as -Dkeys, space
     * separated (letters, or commands such as \\key_space), and prints what the editor then holds. Without
     * -Dkeys it types n, i and space with the default settings, where the letter keys reach the engine as
     * touch points on the key layout, and 你 is committed.
     */
    @Test
    public void typesTheGivenKeys() {
        replacement.Servers.start();
        String keys = System.getProperty("keys");
        switchTo("\\method_qwerty_pinyin");
        for (String key : (keys != null ? keys : "ni \\key_space").trim().split("\\s+")) {
            if (key.startsWith("\\")) {
                tap(key);
            } else {
                typeKeys(key);
            }
        }
        System.out.println("composing: " + composition() + "\neditor: " + text());
        if (keys == null) {
            assertEquals("你", text());
        }
    }

    @Test
    public void nineKeyDigitsComposePinyin() {
        // on the 9-key pinyin keyboard the digits stand for their letters
        switchTo("\\method_digit_pinyin");
        typeKeys("64");
        assertEquals("ni", composition());
        assertEquals("", text());
        tap("\\key_space");
        assertEquals("你", text());
    }

    @Test
    public void editingKeysActOnEditor() {
        switchTo("\\method_digit_digit");
        typeKeys("12");
        tap("\\key_backspace");
        tap("\\key_space");
        tap("\\key_enter");
        assertEquals("1 \n", text());
    }

    @Test
    public void menuSwitchesKeyboard() {
        switchTo("\\method_qwerty_english");
        assertEquals(14, controller().getCurrentKeyboard().getType());
        switchTo("\\method_qwerty_pinyin");
        assertEquals(2, controller().getCurrentKeyboard().getType());
        assertEquals(0x10002, controller().getCurrentKeyboard().getPriority());
    }

    @Test
    public void shiftCapitalisesNextLetterOnly() {
        switchTo("\\method_qwerty_english");
        tap("\\key_firstupper");
        typeKeys("ab");
        assertEquals("Ab", composition());
        tap("\\key_space");
        assertEquals("Ab", text());
    }

    @Test
    public void punctuationFollowsFullAndHalfWidth() {
        switchTo("\\method_qwerty_pinyin");
        tap(",");
        controller().dispatch(1013, 240, 0);
        tap(",");
        assertEquals("，,", text());
    }

    @Test
    public void switchPanelSymbolsKeyOpensTheSymbolPopup() {
        switchTo("\\switch_symbol_标点");   // the switch panel's Symbols key
        assertTrue(host().getInputView().isAnimating());
        assertTrue(symbolCategories() > 1);
        assertEquals(tapFirstSymbol(), text());
    }

    @Test
    public void symbolPopupCommitsSymbol() {
        controller().dispatch(1013, 4368, 0);   // the settings panel's symbol item
        idle();
        assertTrue(host().getInputView().isAnimating());
        assertEquals(tapFirstSymbol(), text());
    }

    @Test
    public void symbolPopupPagesToOtherSymbols() {
        controller().dispatch(1013, 4368, 0);
        idle();
        nextSymbolPage();
        // the place of the first symbol now holds one of the next page
        String symbol = tapFirstSymbol();
        assertFalse(text().isEmpty());
        assertNotEquals(symbol, text());
    }

    @Test
    public void pressedKeyShowsBalloon() {
        switchTo("\\method_qwerty_english");
        View keyboard = host().getInputView().getTopView();
        // on screen the keyboard is drawn before it is touched
        keyboard.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));
        FloatRect r = find(controller().getCurrentKeyboard().getRootNode(), "q").getBackground();
        keyboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.x + 5, r.y + 5, 0));
        idle();
        PopupWindow popup = ReflectionHelpers.getField(BalloonRenderer.getInstance(), "popup");
        assertTrue(popup.isShowing());
    }

    @Test
    public void toolbarOpensSettingsPanel() {
        tapToolbar("\\key_showtoolkit");
        PopupWindow panel = ReflectionHelpers.getField(host().getInputView(), "popupPanelWindow");
        assertTrue(panel.isShowing());
    }

    @Test
    public void functionMenuStoresChosenFunctions() {
        controller().dispatch(1013, 4370, 0);   // the menu-manager item of the settings panel
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        ViewGroup boxes = menu.findViewById(com.tencent.qqpinyin.pad.R.id.container);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((CheckBox) boxes.getChildAt(i)).setChecked(i == 2);   // one function at a time
        }
        menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0x04, ConfigSettings.getInstance().getFuncMenuValue() & 0xff);
    }

    @Test
    public void editingPanelMovesCursor() {
        switchTo("\\method_digit_digit");
        typeKeys("12");
        tapToolbar("\\key_showutility");
        tapPanel("none_p_utility", "\\key_home");
        typeKeys("3");
        assertEquals("312", text());
    }

    @Test
    public void editingPanelSelectsCopiesCutsAndPastes() {
        switchTo("\\method_digit_digit");
        typeKeys("12");
        tapToolbar("\\key_showutility");
        tapPanel("none_p_utility", "\\key_select");
        tapPanel("none_p_utility", "\\key_right");
        assertEquals(KeyEvent.KEYCODE_SHIFT_LEFT, lastKeyCode);   // in select mode an arrow goes with Shift held
        tapPanel("none_p_utility", "\\key_selectall");
        tapPanel("none_p_utility", "\\key_copy");
        tapPanel("none_p_utility", "\\key_end");
        tapPanel("none_p_utility", "\\key_paste");
        assertEquals("1212", text());
        tapPanel("none_p_utility", "\\key_selectall");
        tapPanel("none_p_utility", "\\key_cut");
        assertEquals("", text());
    }

    @Test
    public void usageCountedWhileTypingIsSavedSentToTheGatewayAndCleared() throws Exception {
        replacement.Servers.start();
        tapToolbar("\\key_showutility");                  // a counted function key
        service.onDestroy();                               // the counts go to the service's file
        assertTrue(new java.io.File(service.getString(com.tencent.qqpinyin.pad.R.string.package_path), "shouxie.dic").length() > 0);
        ReflectionHelpers.setStaticField(ReportCache.class, "instance", null);   // a new process
        ReflectionHelpers.setStaticField(FunctionCallStats.class, "instance", null);
        startService();                                    // which loads them again
        ConfigSettings.getInstance().setQqNo("20009");
        ConfigSettings.getInstance().setQQSign("sign");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        int before = replacement.GatewayServer.REPORTS.size();
        // a week after any send of an earlier test: the counts (1020) are sent once a week
        int offset = ReportCache.timeOffsetMillis;
        ReportCache.timeOffsetMillis = offset + 8 * 86400000;
        try {
            settings.onHeaderClick(settings.getHeaders().get(2), 2);   // reports the login, sending what is queued
            String sent = "{\"FunctionID\":" + FunctionReporter.FUNCTION_ID_101 + ",\"DetailValueInt\":" + FunctionCodes.UTILITY_PANEL_KEY + "}";
            assertTrue(AccountJobsTest.await(() -> replacement.GatewayServer.REPORTS.stream().skip(before)
                    .anyMatch(r -> r.id == 1017 && r.json.contains(sent))));
            assertTrue(AccountJobsTest.await(() -> FunctionCallStats.getInstance(service).getReport() == null));
        } finally {
            ReportCache.timeOffsetMillis = offset;
        }
    }

    @Test
    public void clearAndTabKeysOfEditingPanel() {
        switchTo("\\method_digit_digit");
        typeKeys("12");
        tapToolbar("\\key_showutility");
        tapPanel("none_p_utility", "\\key_tab");
        assertEquals(KeyEvent.KEYCODE_TAB, lastKeyCode);   // the editor's own (here: focus moves on)
        tapPanel("none_p_utility", "\\key_clearall");
        assertEquals("", text());
    }

    @Test
    public void hideKeyHidesKeyboard() {
        assertTrue(service.isInputViewShown());
        tapToolbar("\\key_hide");
        assertFalse(service.isInputViewShown());
    }

    @Test
    public void switchSizeFloatsKeyboard() {
        assertEquals(0, FullScreenView.getStateFlags() & 1);
        tapToolbar("\\key_switchsize");
        assertEquals(1, FullScreenView.getStateFlags() & 1);
        tapToolbar("\\key_switchsize");
        assertEquals(0, FullScreenView.getStateFlags() & 1);
    }

    @Test
    public void hardwareKeysComposeAndDigitChooses() {
        startInput(Configuration.HARDKEYBOARDHIDDEN_NO);
        for (int code : new int[] {KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_I}) {
            service.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
            service.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        assertEquals("ni", composition());
        service.onKeyDown(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
        service.onKeyUp(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
        assertEquals("你", text());
    }

    /** A key pressed and released on the hardware keyboard while the modifier key is held. */
    private void pressWith(int modifier, int meta, int code) {
        service.onKeyDown(modifier, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, modifier, 0, meta));
        service.onKeyDown(code, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
        service.onKeyUp(code, new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, meta));
        service.onKeyUp(modifier, new KeyEvent(0, 0, KeyEvent.ACTION_UP, modifier, 0, 0));
        idle();
    }

    @Test
    public void hardwareShiftSpaceSwitchesKeyboardAndAltSpaceOpensSymbols() {
        startInput(Configuration.HARDKEYBOARDHIDDEN_NO);
        assertEquals(2, controller().getCurrentKeyboard().getType());
        pressWith(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.META_SHIFT_ON | KeyEvent.META_SHIFT_LEFT_ON, KeyEvent.KEYCODE_SPACE);
        assertNotEquals(2, controller().getCurrentKeyboard().getType());   // the next keyboard type
        assertFalse(host().getInputView().isAnimating());
        pressWith(KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.META_ALT_ON | KeyEvent.META_ALT_LEFT_ON, KeyEvent.KEYCODE_SPACE);
        assertTrue(host().getInputView().isAnimating());   // the symbol popup
        assertEquals("", text());
    }

    @Test
    public void settingsPanelKeyStartsSettingsScreen() {
        tapToolbar("\\key_showtoolkit");
        tapPanel("all_p_all_settingpanel", "\\key_qpanelsetting");
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void settingsPanelKeyStartsDictionaryScreen() {
        tapToolbar("\\key_showtoolkit");
        tapPanel("all_p_all_settingpanel", "\\key_qpaneldict");
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dictmanage", started.getStringExtra("request"));
    }

    @Test
    public void websiteManagerCommandStartsItsScreen() {
        controller().dispatch(1013, 4102, 0);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.tencent.qqpinyin.action.WEBSITEMGR", started.getAction());
    }

    @Test
    public void dragOnHeightOverlayResizesKeyboard() {
        tapToolbar("\\key_showtoolkit");
        tapPanel("all_p_all_settingpanel", "\\key_qpanelkbadjust");
        KeyboardAdjustView overlay = ((CandidateWindowManager) host().getInputView()).getKeyboardAdjustView();
        float before = ((RectProvider) host().getInputView().getTopView()).getBounds().height;
        float x = overlay.getWidth() / 2f, y = overlay.getHeight() - overlay.getSnappedOffset();
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y - 40, 0));
        idle();
        float after = ((RectProvider) host().getInputView().getTopView()).getBounds().height;
        assertTrue(after > before);
    }

    @Test
    public void candidateTouchedReachesEditor() {
        startInput(Configuration.HARDKEYBOARDHIDDEN_NO);
        for (int code : new int[] {KeyEvent.KEYCODE_N, KeyEvent.KEYCODE_I}) {
            service.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
            service.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        Candidate1View bar = (Candidate1View) host().getInputView().getBottomView();
        CandidateController cand = ReflectionHelpers.getField(bar, "cand");
        Node2 first = cand.getGridControl().getFirstItem();
        FloatRect r = first.getBackground();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.x + r.width / 2, r.y + r.height / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, r.x + r.width / 2, r.y + r.height / 2, 0));
        idle();
        assertEquals("你", text());
    }

    @Test
    public void sentenceSettingReachesTheEngine() {
        // 整句输入, on by default: with no word for all the letters, the best words in turn come first
        switchTo("\\method_qwerty_pinyin");
        typeKeys("nihaoma");
        tap("\\key_space");
        assertEquals("你好吗", text());
        ConfigSettings.getInstance().setPinyinSentence(false);
        ConfigSettings.getInstance().commit();
        idle();
        typeKeys("womenhao");
        tap("\\key_space");
        // off: space takes the best word for the first letters, and the rest stays composing
        assertEquals("你好吗", text());
        assertTrue(composition(), composition().startsWith("我们"));
    }

    @Test
    public void restoreDefaultsWhileTheKeyboardRunsEndsOnceItHasReloaded() throws Exception {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(service, QQPYInputMethodService.class);
        Shadows.shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(running));
        SettingsActivity.exitOnQuit = false;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();   // the restore ends by restarting
        Shadows.shadowOf(settings).clickMenuItem(Menu.FIRST);
        for (int i = 0; i < 1000 && Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
        }
        idle();
        SettingsActivity.exitOnQuit = true;
        assertFalse(settings.recoverProgressDialog.isShowing());
        assertEquals(settings.getString(R.string.main_set_recover_default_succ),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dictionaryManagerOpenedAfterLearningOffersExport() {
        new UserDictManager(service).clearUserDict();
        switchTo("\\method_qwerty_pinyin");
        typeKeys("ni");
        tap("\\key_space");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.onHeaderClick(settings.getHeaders().get(1), 1);
        idle();
        android.preference.PreferenceFragment dicts = (android.preference.PreferenceFragment)
                settings.getFragmentManager().findFragmentById(com.android.internal.R.id.prefs);
        assertTrue(dicts.findPreference(settings.getString(R.string.dict_mgr_export_user_dict_set_key)).isEnabled());
    }

    @Test
    public void stoppingTheServiceFinishesTheStartedInput() {
        switchTo("\\method_qwerty_pinyin");
        typeKeys("ni");
        service.onDestroy();
        assertEquals(null, service.getImeController());
    }

    /** Signs in through the settings screen; a member only behind the test's own call (the gateway replacement). */
    private void signIn(long uin, boolean member) throws InterruptedException {
        replacement.Servers.start();
        if (member) {
            replacement.GatewayServer.markMember(uin);
        }
        AccountJobsTest.logIn(String.valueOf(uin), "secret");
    }

    /** The text on the system clipboard, then the copy-to-cloud command (a panel item of the full skins). */
    private void copyToCloud(String text) {
        ((android.content.ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        controller().dispatch(1013, 4360, 0);
    }

    /** The settings panel's clipboard key; the list dialog once it has downloaded. */
    private AlertDialog openCloudClipboard() throws InterruptedException {
        tapToolbar("\\key_showtoolkit");
        tapPanel("all_p_all_settingpanel", "\\key_qpanelclipboard");
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        AccountJobsTest.await(() -> list.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        return list;
    }

    @Test
    public void cloudClipboardCommandsWithoutSignInOpenTheLoginThatCopiesOnceSignedIn() throws Exception {
        replacement.Servers.start();
        replacement.GatewayServer.markMember(30004);
        tapToolbar("\\key_showtoolkit");
        tapPanel("all_p_all_settingpanel", "\\key_qpanelclipboard");
        assertEquals(3, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("loginType", 0));
        copyToCloud("copied");
        Intent copy = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, copy).setup().get();
        ((EditText) settings.loginDialog.findViewById(R.id.qq_id)).setText("30004");
        ((EditText) settings.loginDialog.findViewById(R.id.qq_pass)).setText("secret");
        settings.loginDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AccountJobsTest.await(settings::isFinishing));
        assertEquals(service.getString(R.string.clipboard_q_copytocloud_success_msg),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudClipboardCommandsTellANonMemberSo() throws Exception {
        signIn(30001, false);
        copyToCloud("copied");
        String notMember = service.getString(R.string.clipboard_q_check_qqmember_no_msg);
        assertEquals(notMember, AccountJobsTest.await(org.robolectric.shadows.ShadowToast::getTextOfLatestToast));
        org.robolectric.shadows.ShadowToast.reset();
        tapToolbar("\\key_showtoolkit");
        tapPanel("all_p_all_settingpanel", "\\key_qpanelclipboard");
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(notMember, AccountJobsTest.await(org.robolectric.shadows.ShadowToast::getTextOfLatestToast));
        assertFalse(list.isShowing());
    }

    @Test
    public void copiedToCloudIsListedByTheClipboardKeyAndCommitted() throws Exception {
        signIn(30002, true);
        copyToCloud("云端 text");
        assertEquals(service.getString(R.string.clipboard_q_copytocloud_success_msg),
                AccountJobsTest.await(org.robolectric.shadows.ShadowToast::getTextOfLatestToast));
        ((android.widget.ListView) openCloudClipboard().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        assertEquals("云端 text", text());
    }

    @Test
    public void cloudClipboardManagerButtonOpensTheManager() throws Exception {
        signIn(30003, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        openCloudClipboard().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(com.tencent.qqpinyin.activity.ClipboardMgrActivity.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
