package com.tencent.qqpinyin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMEngineDef;
import com.tencent.qqpinyin.server.IMOption;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.ConfigSettingsTest;
import com.tencent.qqpinyin.skin.engine.ImeController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** The input setting screens: each change is shown, stored in ConfigSettings and taken by the engine. */
@RunWith(AppTestRunner.class)
public class InputSettingScreensTest {
    private Context context;
    private ConfigSettings settings;
    private ActivityController<Activity> host;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        settings = ConfigSettings.getInstance();
        host = Robolectric.buildActivity(Activity.class).setup();
    }

    private <T extends Fragment> T show(T fragment) {
        host.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private void click(PreferenceFragment fragment, int keyId) {
        fragment.findPreference(context.getString(keyId)).performClick(fragment.getPreferenceScreen());
    }

    private void tapRow(ListFragment fragment, int position) {
        ListView list = fragment.getListView();
        list.performItemClick(null, position, position);
    }

    /** The screen goes away: onPause stores and commits. */
    private void leave() {
        host.pause();
    }

    private IMOption engineOption() {
        new ImeController(null, context);
        ImeController.applySettings();
        IMOption option = new IMOption();
        IMProxy.GetInstance().IMGetOption(option);
        return option;
    }

    @Test
    public void associationOffIsStoredDisablesSpaceSelectAndReachesTheEngine() {
        PinyinSettingFragment pinyin = show(new PinyinSettingFragment());
        CheckBoxPreference assn = (CheckBoxPreference) pinyin.findPreference(
                context.getString(R.string.input_set_chinese_assn_set_key));
        assertTrue(assn.isChecked());

        click(pinyin, R.string.input_set_chinese_assn_set_key);
        assertFalse(assn.isChecked());
        assertFalse(settings.isChineseAssnOn());
        assertFalse(pinyin.findPreference(
                context.getString(R.string.input_set_chinese_assn_space_sel_set_key)).isEnabled());
        leave();
        settings.reloadConfig();
        assertFalse(settings.isChineseAssnOn());
        assertEquals(0L, engineOption().mFlag & 1L);
    }

    @Test
    public void tradSimpChoiceIsStoredShownAndReachesTheEngine() {
        TradSimpCandSettingFragment list = show(new TradSimpCandSettingFragment());
        tapRow(list, 0);
        leave();
        assertEquals(1, settings.getTradSimpConf());
        assertEquals(0x20000000L, engineOption().mFlag & 0x20000800L);

        host = Robolectric.buildActivity(Activity.class).setup();
        PinyinSettingFragment pinyin = show(new PinyinSettingFragment());
        assertEquals(context.getResources().getStringArray(R.array.tradsimp_conf_array)[0],
                pinyin.findPreference(context.getString(R.string.input_set_tradsimp_set_key)).getSummary());
    }

    @Test
    public void fuzzyPairTickedReachesTheEngineInItsBit() {
        FuzzySettingFragment fuzzy = show(new FuzzySettingFragment());
        boolean wasOn = fuzzy.checked[3];
        tapRow(fuzzy, 3);
        leave();
        assertEquals(!wasOn, (settings.getFuzzySetting() & 0x10L) != 0);
        assertEquals(settings.getFuzzySetting(), engineOption().mFuzzy);
    }

    @Test
    public void shuangpinSchemeIsStoredShownAndReachesTheEngine() {
        assertEquals(0, settings.getShuangpinMethod());
        show(new ShuangpinSettingFragment());
        leave();
        assertEquals(0, settings.getShuangpinMethod());

        host = Robolectric.buildActivity(Activity.class).setup();
        ShuangpinSettingFragment list = show(new ShuangpinSettingFragment());
        tapRow(list, 2);
        leave();
        assertEquals(3, settings.getShuangpinMethod());
        // the row shown as 智能ABC gives the engine the ABC scheme
        assertEquals("智能ABC", context.getResources().getStringArray(R.array.shuangpin_method_array)[2]);
        assertEquals(IMEngineDef.IM_SP_INPUT_TYPE_ABC, engineOption().mSPInputType);

        host = Robolectric.buildActivity(Activity.class).setup();
        InputSettingFragment input = show(new InputSettingFragment());
        assertEquals(context.getResources().getStringArray(R.array.shuangpin_method_array)[2],
                input.findPreference(context.getString(R.string.input_set_shuangpin_set_key)).getSummary());
    }

    @Test
    public void wubiFiveCodeClearsPinyinMixedAndBothReachTheEngine() {
        settings.setWubiPinyinMixed(true);
        settings.setWubiFiveCodeOnScreen(false);
        WubiSettingFragment wubi = show(new WubiSettingFragment());
        click(wubi, R.string.input_set_wubi_five_code_set_key);
        assertTrue(settings.isWubiFiveCodeOnScreen());
        assertFalse(settings.isWubiPinyinMixed());
        assertFalse(((CheckBoxPreference) wubi.findPreference(
                context.getString(R.string.input_set_wubi_pinyin_mixed_input_set_key))).isChecked());
        leave();
        assertEquals(0x40000L, engineOption().mFlag & 0xC0000L);
    }

    @Test
    public void englishAutoSpaceClickIsStored() {
        boolean before = settings.isAutoAddSpace();
        EnglishSettingFragment english = show(new EnglishSettingFragment());
        click(english, R.string.input_set_english_append_space_set_key);
        leave();
        settings.reloadConfig();
        assertEquals(!before, settings.isAutoAddSpace());
    }

    @Test
    public void balloonRowsOnBothScreensFlipTheSameSetting() {
        boolean before = settings.isBalloonHintOn();
        InputSettingFragment input = show(new InputSettingFragment());
        click(input, R.string.input_set_press_key_ballon_hint_set_key);
        assertEquals(!before, settings.isBalloonHintOn());

        KeyEffectionSettingFragment keys = show(new KeyEffectionSettingFragment());
        assertEquals(!before, ((CheckBoxPreference) keys.findPreference(
                context.getString(R.string.input_set_balloon_set_key))).isChecked());
        click(keys, R.string.input_set_balloon_set_key);
        assertEquals(before, settings.isBalloonHintOn());
    }

    @Test
    public void hardKeyboardTypeUntickedIsStoredButNoneLeftIsRefused() {
        int all = settings.getHardKeyboardSwitch();
        tapRow(show(new HardKeyboardSettingFragment()), 0);
        leave();
        int stored = settings.getHardKeyboardSwitch();
        assertEquals(all & ~1, stored);

        host = Robolectric.buildActivity(Activity.class).setup();
        HardKeyboardSettingFragment list = show(new HardKeyboardSettingFragment());
        for (int i = 0; i < list.checkedStates.length; i++) {
            if (list.checkedStates[i]) {
                tapRow(list, i);
            }
        }
        leave();
        assertEquals(stored, settings.getHardKeyboardSwitch());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void handwritingRangeKeepsAtLeastOneAndSpeedIsStored() {
        settings.setHwRecoRange(0x3);
        HandWriteRecognizeRangeSettingFragment range = show(new HandWriteRecognizeRangeSettingFragment());
        tapRow(range, 2);
        HandWriteRecognizeSpeedSettingFragment speed = show(new HandWriteRecognizeSpeedSettingFragment());
        tapRow(speed, 2);
        leave();
        assertEquals(0x3, settings.getHwRecoRange());
        assertEquals(8, settings.getHwRecoSpeed());
        IMOption option = engineOption();
        assertEquals(0x3L, option.mRecoRange);
        assertEquals(8L, option.mRecoSpeed);
    }

    @Test
    public void handwritingStrokeWidthAndColourAreStored() {
        HandWriteSettingFragment hw = show(new HandWriteSettingFragment());
        com.tencent.qqpinyin.widget.SeekBarDialogPreference width =
                (com.tencent.qqpinyin.widget.SeekBarDialogPreference) hw.findPreference(
                        context.getString(R.string.hw_stroke_width_key));
        width.setValue(7);
        new HandWriteColorListener(hw).colorChanged(0xFF00FF00);
        leave();
        settings.reloadConfig();
        assertEquals(7, settings.getHwStrokeWidth());
        assertEquals(0xFF00FF00, settings.getHwStrokeColor());
    }

    @Test
    public void autoUpdateDictClickIsStored() {
        boolean before = settings.isAutoUpdateDict();
        CheckUpdateSettingFragment update = show(new CheckUpdateSettingFragment());
        click(update, R.string.about_input_update_dict_set_key);
        leave();
        settings.reloadConfig();
        assertEquals(!before, settings.isAutoUpdateDict());
    }
    @Test
    public void keySoundAndVibrationLevelsAreStoredAndUsedByKeyFeedback() {
        KeyEffectionSettingFragment keys = show(new KeyEffectionSettingFragment());
        com.tencent.qqpinyin.widget.VibratorSeekBarDialogPreference vibrate =
                (com.tencent.qqpinyin.widget.VibratorSeekBarDialogPreference) keys.findPreference(
                        context.getString(R.string.input_set_press_key_vibrate_hint_set_key));
        click(keys, R.string.input_set_press_key_vibrate_hint_set_key);
        android.app.AlertDialog dialog = (android.app.AlertDialog) vibrate.getDialog();
        ((android.widget.SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(40);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(40, settings.getVibrateHintValue());
        assertEquals(com.tencent.qqpinyin.widget.VibratorSeekBarDialogPreference.getMsgStr(40), vibrate.getSummary());

        com.tencent.qqpinyin.widget.SoundSeekBarDialogPreference sound =
                (com.tencent.qqpinyin.widget.SoundSeekBarDialogPreference) keys.findPreference(
                        context.getString(R.string.input_set_press_key_sound_hint_set_key));
        click(keys, R.string.input_set_press_key_sound_hint_set_key);
        dialog = (android.app.AlertDialog) sound.getDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.check)).setChecked(false);
        ((android.widget.SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(7);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(settings.isSoundHintOn());
        assertEquals(7, settings.getSoundHintValue());

        com.tencent.qqpinyin.client.KeyFeedback.create(context).onKeyFeedback();
        android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(40L, org.robolectric.Shadows.shadowOf(vibrator).getMilliseconds());
    }
    @Test
    public void websiteRowOpensTheWebsiteManager() {
        InputSettingFragment input = show(new InputSettingFragment());
        click(input, R.string.input_set_english_url_set_key);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(host.get()).getNextStartedActivity();
        assertEquals(com.tencent.qqpinyin.activity.WebSiteMgrActivity.class.getName(),
                started.getComponent().getClassName());
    }
    @Test
    public void customPhrasesOffDisablesTheirManagerAndReachesTheEngine() {
        PinyinSettingFragment pinyin = show(new PinyinSettingFragment());
        assertTrue(settings.isCustomPhraseOn());
        click(pinyin, R.string.input_set_pinyin_customphrase_set_key);
        assertFalse(settings.isCustomPhraseOn());
        assertFalse(pinyin.findPreference(
                context.getString(R.string.input_set_pinyin_customphrase_mgr_set_key)).isEnabled());
        leave();
        assertEquals(0L, engineOption().mFlag & 0x800000L);
    }
}
