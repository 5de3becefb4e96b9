/*
 * Presents the input-method preference screen loaded from an XML resource and keeps it in step
 * with the ConfigSettings singleton. onCreate looks up each preference by its string key and
 * registers this activity as its click or change listener. It then calls updateSettingsUi, which
 * copies the stored values onto the widgets; onResume repeats that copy. Checkbox clicks flip the
 * matching setting at once in onPreferenceClick, some of them also enabling, disabling or clearing
 * dependent options, while list changes in onPreferenceChange only update summaries or start a
 * skin fetch. List and seek-bar values are written back to settings in onPause, which then calls
 * save.
 */
package com.tencent.qqpinyin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.SkinManager;
import com.tencent.qqpinyin.util.BitFlagUtils;
import com.tencent.qqpinyin.widget.ColorPickerDialog;
import com.tencent.qqpinyin.widget.OptionListPreference;
import com.tencent.qqpinyin.widget.QAlertDialog;
import com.tencent.qqpinyin.widget.SeekBarPreference;
import com.tencent.qqpinyin.widget.SoundSeekBarPreference;
import com.tencent.qqpinyin.widget.VibratorSeekBarPreference;

/**
 * Acts as the one click and change listener for all its preferences, telling them apart by
 * comparing each preference key with string resources.
 */
public class InputSettingActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Set to this activity in onCreate before any lookups; used for resources, strings and
     * SkinManager calls.
     */
    Context context;

    /**
     * Toggles in onPreferenceClick write to this object immediately, while list and seek-bar
     * values are copied into it only in onPause.
     */
    ConfigSettings settings;
    private SkinManager skinManager;
    /**
     * Holds the unpacked bit flags for the multi-choice dialog opened last; onPreferenceClick
     * replaces the whole array each time, so its length then comes from the unpack helper rather
     * than the initial 16.
     */
    boolean selectedFlags[] = new boolean[16];

    private PreferenceScreen rootScreen = null;
    private PreferenceScreen hardKeyboardScreen = null;
    private PreferenceScreen fuzzyScreen = null;
    private CheckBoxPreference sentenceCheck = null;
    private CheckBoxPreference correctionCheck = null;
    private CheckBoxPreference mixInputCheck = null;
    private PreferenceScreen voiceTrafficScreen = null;
    private CheckBoxPreference wubiMixedCheck = null;
    private CheckBoxPreference wubiFourCodeCheck = null;
    private CheckBoxPreference wubiFiveCodeCheck = null;
    private CheckBoxPreference wubiExtendCheck = null;
    private CheckBoxPreference wubiAdjustFreqCheck = null;
    private CheckBoxPreference chineseAssnCheck = null;
    private CheckBoxPreference chineseAssnSpaceCheck = null;
    private SoundSeekBarPreference soundSeekBar = null;
    private VibratorSeekBarPreference vibrateSeekBar = null;
    private CheckBoxPreference balloonHintCheck = null;
    private CheckBoxPreference englishCheck = null;
    private CheckBoxPreference customPhraseCheck = null;
    private Preference customPhraseMgrPref = null;
    private Preference strokeColorPref = null;
    private Preference gesturePref = null;
    private Preference recoRangePref = null;
    private SeekBarPreference strokeWidthSeekBar = null;
    private SeekBarPreference waitingTimeSeekBar = null;
    private OptionListPreference screenTypeList = null;
    private OptionListPreference recoSpeedList = null;
    private OptionListPreference shuangpinList = null;
    private OptionListPreference tradsimpList = null;
    /**
     * Its current value is compared with the newly picked one in onPreferenceChange to decide
     * whether a skin list must be fetched.
     */
    OptionListPreference skinSizeList = null;
    boolean busy = false;

    /**
     * Copies stored values onto each preference that was found, skipping absent ones through null
     * checks. It runs from onCreate and again on every onResume, so values changed in child
     * activities show up on return. Besides reading, it enforces the rule that space selection
     * depends on Chinese association by clearing that setting when association is off.
     */
    private void updateSettingsUi() {
        if (hardKeyboardScreen != null) {
            Configuration config = context.getResources().getConfiguration();
            // Disables the hard keyboard screen when the device reports no hardware keys; nothing
            // here enables it again.
            if (config.keyboard == Configuration.KEYBOARD_NOKEYS) {
                hardKeyboardScreen.setEnabled(false);
            }
        }
        if (sentenceCheck != null) {
            sentenceCheck.setChecked(settings.isPinyinSentenceEnabled().booleanValue());
        }
        if (correctionCheck != null) {
            correctionCheck.setChecked(settings.isPinyinCorrectionEnabled().booleanValue());
        }
        if (mixInputCheck != null) {
            mixInputCheck.setChecked(settings.isPinyinMixInputEnabled().booleanValue());
        }
        if (chineseAssnCheck != null) {
            chineseAssnCheck.setChecked(settings.isChineseAssnEnabled());
        }
        if (chineseAssnSpaceCheck != null) {
            chineseAssnSpaceCheck.setChecked(settings.isChineseAssnSpaceSelEnabled());
            // When association is off, the space-select option is greyed, unchecked and also
            // cleared in settings, so the stored value cannot stay true while association is off.
            if (!settings.isChineseAssnEnabled()) {
                chineseAssnSpaceCheck.setEnabled(false);
                chineseAssnSpaceCheck.setChecked(false);
                settings.setChineseAssnSpaceSelEnabled(false);
            } else {
                chineseAssnSpaceCheck.setEnabled(true);
            }
        }
        if (customPhraseCheck != null) {
            customPhraseCheck.setChecked(settings.isCustomPhraseEnabled());
            // The phrase manager entry is usable only while custom phrases are enabled.
            if (!settings.isCustomPhraseEnabled()) {
                customPhraseMgrPref.setEnabled(false);
            } else {
                customPhraseMgrPref.setEnabled(true);
            }
        }
        if (vibrateSeekBar != null) {
        }
        if (balloonHintCheck != null) {
            balloonHintCheck.setChecked(settings.isBalloonHintEnabled());
        }
        if (soundSeekBar != null) {
        }
        if (tradsimpList != null) {
            // Trad/simp modes are stored from 1 while the summary array starts at 0, hence the
            // minus one: mode 1 shows element 0, mode 2 shows element 1.
            tradsimpList.setValue(settings.getTradSimpMode());
            tradsimpList.setSummary(getResources().getStringArray(
                    R.array.tradsimp_conf_array)[settings.getTradSimpMode() - 1]);
        }
        if (wubiMixedCheck != null) {
            wubiMixedCheck.setChecked(settings.isWubiPinyinMixedEnabled());
        }
        if (wubiFourCodeCheck != null) {
            wubiFourCodeCheck.setChecked(settings.isWubiFourCodeEnabled());
        }
        if (wubiFiveCodeCheck != null) {
            wubiFiveCodeCheck.setChecked(settings.isWubiFiveCodeEnabled());
        }
        if (wubiExtendCheck != null) {
            wubiExtendCheck.setChecked(settings.isWubiExtendEnabled());
        }
        if (wubiAdjustFreqCheck != null) {
            wubiAdjustFreqCheck.setChecked(settings.isWubiAdjustFreqEnabled());
        }
        if (englishCheck != null) {
            englishCheck.setChecked(settings.isEnglishEnabled());
        }
        if (recoSpeedList != null) {
            recoSpeedList.setValue(settings.getHwRecoSpeed());
        }
        if (shuangpinList != null) {
            shuangpinList.setValue(settings.getShuangpinMethod());
        }
        // Shuangpin method values index the summary array directly, so method 0 shows element 0
        // with no offset, unlike the trad/simp and skin size lists.
        shuangpinList.setSummary(getResources().getStringArray(
                R.array.shuangpin_method_array)[settings.getShuangpinMethod()]);
        if (strokeWidthSeekBar != null) {
            // Stroke width runs from 1 to 10 in steps of 1.
            strokeWidthSeekBar.setIncrement(1);
            strokeWidthSeekBar.setProgressResultTitle(
                    context.getString(R.string.stroke_width), 0);
            strokeWidthSeekBar.setMinValue(1);
            strokeWidthSeekBar.setMaxValue(10);
            strokeWidthSeekBar.setValue(settings.getHwStrokeWidth());
        }

        // Looked up again by key here, so the waiting-time bar is set up even when onCreate left
        // the field unassigned.
        waitingTimeSeekBar = (SeekBarPreference) rootScreen
                .findPreference(getString(R.string.hw_waiting_time_key));
        if (waitingTimeSeekBar != null) {
            // Waiting time runs from 300 to 600 in steps of 30, giving 11 positions: 300, 330, and
            // so on up to 600.
            waitingTimeSeekBar.setIncrement(30);
            waitingTimeSeekBar.setProgressResultTitle(
                    context.getString(R.string.waiting_time), 300);
            waitingTimeSeekBar.setMinValue(300);
            waitingTimeSeekBar.setMaxValue(600);
            waitingTimeSeekBar.setValue(settings.getHwWaitingTime());
        }

        if (skinSizeList != null) {
            // Skin sizes are stored from 1, so size 1 shows element 0 of the size array and size 2
            // shows element 1.
            skinSizeList.setValue(settings.getSkinSize());
            skinSizeList.setSummary(getResources().getStringArray(
                    R.array.skin_size_array)[settings.getSkinSize() - 1]);
        }

        // Runs on each refresh so the shuangpin list's enabled state follows the current keyboard
        // type flags.
        updateShuangpinEnabled();
        // When settings report that the system sound volume is used, the sound bar's summary is
        // replaced with a fixed label.
        if (settings.isSystemSoundVolume()) {
            soundSeekBar.setSummary("系统铃声音量");
        }
    }

    /**
     * Enables the shuangpin list only if bit value 4 of the soft keyboard types or bit value 0x10
     * of the hard keyboard types is set. For example, soft types 5 (binary 101) give 5 & 4 = 4, so
     * the list is enabled; soft types 3 with hard types 0x08 give 0 in both tests, so it is
     * disabled.
     */
    final void updateShuangpinEnabled() {
        if ((settings.getKeyboardTypes() & 4) != 0
                || (settings.getHardKeyboardTypes() & 0x10) != 0) {
            shuangpinList.setEnabled(true);
        } else {
            shuangpinList.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从xml读取设置
        addPreferencesFromResource(R.xml.inputsetting);
        // Must be set before the SkinManager call and the lookups that follow, which use it.
        context = this;
        // 输入法相关参数
        settings = ConfigSettings.getInstance();
        skinManager = SkinManager.getInstance(context);
        // Every findPreference call below goes through rootScreen, so the XML inflation above has
        // to come first.
        rootScreen = getPreferenceScreen();
        // Listeners set on the screen itself do not reach its children, so each child preference
        // gets its own listener below.
        if (rootScreen != null) {
            // 数据改变维护
            rootScreen.setOnPreferenceChangeListener(this);
            // 设置点击监听器
            rootScreen.setOnPreferenceClickListener(this);
        }

        // Each lookup is followed by a null check because a key may be missing from the XML
        // layout.
        hardKeyboardScreen = (PreferenceScreen) rootScreen
                .findPreference(getString(R.string.input_set_hard_keyboard_set_key));
        if (hardKeyboardScreen != null) {
            hardKeyboardScreen.setOnPreferenceClickListener(this);
        }

        fuzzyScreen = (PreferenceScreen) rootScreen
                .findPreference(getString(R.string.input_set_fuzzy_set_key));
        if (fuzzyScreen != null) {
            fuzzyScreen.setOnPreferenceClickListener(this);
        }

        // Checkboxes register only a click listener: the click handler flips the stored setting
        // itself instead of reading the new checked state.
        customPhraseCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_pinyin_customphrase_set_key));
        if (customPhraseCheck != null) {
            customPhraseCheck.setOnPreferenceClickListener(this);
        }
        customPhraseMgrPref = rootScreen
                .findPreference(getString(R.string.input_set_pinyin_customphrase_mgr_set_key));
        if (customPhraseMgrPref != null) {
            customPhraseMgrPref.setOnPreferenceClickListener(this);
        }
        sentenceCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_pinyin_sentence_set_key));
        if (sentenceCheck != null) {
            sentenceCheck.setOnPreferenceClickListener(this);
        }
        correctionCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_pinyin_correction_set_key));
        if (correctionCheck != null) {
            // 智能纠错
            correctionCheck.setOnPreferenceClickListener(this);
        }
        mixInputCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_pinyin_mix_input_set_key));
        if (mixInputCheck != null) {
            // 英文混合输入
            mixInputCheck.setOnPreferenceClickListener(this);
        }
        correctionCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_pinyin_correction_set_key));
        if (correctionCheck != null) {
            correctionCheck.setOnPreferenceClickListener(this);
        }
        // 五笔输入相关
        wubiMixedCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_wubi_pinyin_mixed_input_set_key));
        if (wubiMixedCheck != null) {
            wubiMixedCheck.setOnPreferenceClickListener(this);
        }
        wubiFourCodeCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_wubi_four_code_set_key));
        if (wubiFourCodeCheck != null) {
            wubiFourCodeCheck.setOnPreferenceClickListener(this);
        }
        wubiFiveCodeCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_wubi_five_code_set_key));
        if (wubiFiveCodeCheck != null) {
            wubiFiveCodeCheck.setOnPreferenceClickListener(this);
        }
        wubiExtendCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_wubi_enable_extend_set_key));
        if (wubiExtendCheck != null) {
            wubiExtendCheck.setOnPreferenceClickListener(this);
        }
        wubiAdjustFreqCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_wubi_adjust_freq_set_key));
        if (wubiAdjustFreqCheck != null) {
            wubiAdjustFreqCheck.setOnPreferenceClickListener(this);
        }
        // 中文联想
        chineseAssnCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_chinese_assn_set_key));
        if (chineseAssnCheck != null) {
            chineseAssnCheck.setOnPreferenceClickListener(this);
        }
        // 中文联想空格选择
        chineseAssnSpaceCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_chinese_assn_space_sel_set_key));
        if (chineseAssnSpaceCheck != null) {
            chineseAssnSpaceCheck.setOnPreferenceClickListener(this);
        }

        // 按键提示设置
        soundSeekBar = (SoundSeekBarPreference) rootScreen
                .findPreference(getString(R.string.input_set_press_key_sound_hint_set_key));
        if (soundSeekBar != null) {
            soundSeekBar.setOnPreferenceChangeListener(this);
        }
        vibrateSeekBar = (VibratorSeekBarPreference) rootScreen
                .findPreference(getString(R.string.input_set_press_key_vibrate_hint_set_key));
        if (vibrateSeekBar != null) {
            vibrateSeekBar.setOnPreferenceChangeListener(this);
        }
        balloonHintCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_press_key_ballon_hint_set_key));
        if (balloonHintCheck != null) {
            balloonHintCheck.setOnPreferenceClickListener(this);
        }
        tradsimpList = (OptionListPreference) rootScreen
                .findPreference(getString(R.string.input_set_tradsimp_set_key));
        if (tradsimpList != null) {
            tradsimpList.setOnPreferenceChangeListener(this);
        }
        tradsimpList.setDialogIcon(R.drawable.icon);

        englishCheck = (CheckBoxPreference) rootScreen
                .findPreference(getString(R.string.input_set_english_set_key));
        if (englishCheck != null) {
            englishCheck.setOnPreferenceClickListener(this);
        }
        // The recognition speed list gets no listener; its value reaches settings only through
        // onPause.
        recoSpeedList = (OptionListPreference) rootScreen
                .findPreference(getString(R.string.hw_reco_speed_key));
        if (recoSpeedList != null) {
            recoSpeedList.setDialogIcon(R.drawable.icon);
        }
        // The screen type list is likewise only read back in onPause.
        screenTypeList = (OptionListPreference) rootScreen
                .findPreference(getString(R.string.hw_screen_type_key));
        shuangpinList = (OptionListPreference) rootScreen
                .findPreference(getString(R.string.input_set_shuangpin_set_key));
        if (shuangpinList != null) {
            shuangpinList.setOnPreferenceChangeListener(this);
        }
        shuangpinList.setDialogIcon(R.drawable.icon);

        strokeWidthSeekBar = (SeekBarPreference) rootScreen
                .findPreference(getString(R.string.hw_stroke_width_key));
        // Here the waiting-time bar is looked up only when a stroke-width bar exists;
        // updateSettingsUi repeats the lookup without that condition.
        if (strokeWidthSeekBar != null) {
            waitingTimeSeekBar = (SeekBarPreference) rootScreen
                    .findPreference(getString(R.string.hw_waiting_time_key));
        }

        // The voice traffic screen is looked up and given its click listener only if the
        // waiting-time bar was found.
        if (waitingTimeSeekBar != null) {
            voiceTrafficScreen = (PreferenceScreen) rootScreen
                    .findPreference(getString(R.string.main_set_voice_traffic_set_key));
        }
        if (voiceTrafficScreen != null) {
            voiceTrafficScreen.setOnPreferenceClickListener(this);
        }
        strokeColorPref = rootScreen
                .findPreference(getString(R.string.hw_stroke_color_key));
        if (strokeColorPref != null) {
            strokeColorPref.setOnPreferenceClickListener(this);
        }
        gesturePref = rootScreen
                .findPreference(getString(R.string.hw_gesture_def_key));
        if (gesturePref != null) {
            // The gesture entry only gets a custom layout and no listener, so its clicks are not
            // handled here.
            gesturePref.setLayoutResource(R.layout.hw_gesture);
        }
        recoRangePref = rootScreen
                .findPreference(getString(R.string.hw_reco_range_key));
        if (recoRangePref != null) {
            recoRangePref.setOnPreferenceClickListener(this);
        }

        // 皮肤大小
        skinSizeList = (OptionListPreference) rootScreen.findPreference(context
                .getString(R.string.ui_set_skin_size_key));
        if (skinSizeList != null) {
            // The skin size list needs both listeners: a click sets its dialog title, and a change
            // triggers a skin list fetch.
            skinSizeList.setOnPreferenceClickListener(this);
            skinSizeList.setOnPreferenceChangeListener(this);
            skinSizeList.setDialogIcon(R.drawable.icon);
        }

        // Runs after all lookups, since updateSettingsUi reads the fields assigned above.
        updateSettingsUi();
    }

    /**
     * Copies the values held by the lists and seek bars into settings on every pause, so they are
     * stored even when the user leaves without any click.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (screenTypeList != null) {
            settings.setHwScreenType(screenTypeList.getMyValue());
        }
        if (strokeWidthSeekBar != null) {
            settings.setHwStrokeWidth(strokeWidthSeekBar.getValue());
        }
        if (waitingTimeSeekBar != null) {
            settings.setHwWaitingTime(waitingTimeSeekBar.getValue());
        }
        if (recoSpeedList != null) {
            settings.setHwRecoSpeed(recoSpeedList.getMyValue());
        }
        if (shuangpinList != null) {
            settings.setShuangpinMethod(shuangpinList.getMyValue());
        }
        if (tradsimpList != null) {
            settings.setTradSimpMode(tradsimpList.getMyValue());
        }
        // A single save covers both these copied values and the toggles written earlier in
        // onPreferenceClick.
        settings.save();
    }

    /**
     * Updates list summaries as soon as a new value is picked, before onPause stores it. Each
     * value arriving here is cast to String and parsed as an int before the key is checked, so
     * every preference registered with this listener has to deliver an integer string. Returning
     * true lets the preference accept and keep the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String key = preference.getKey();
        int value = Integer.parseInt((String) newValue);
        if (key.equals(getString(R.string.input_set_tradsimp_set_key))) {
            // The summary changes only when the pick differs from the current value; picking 2
            // while 1 is stored shows element 1 of the trad/simp array.
            if (tradsimpList.getMyValue() != value) {
                tradsimpList.setSummary(getResources().getStringArray(
                        R.array.tradsimp_conf_array)[value - 1]);
            }
        }
        if (key.equals(getString(R.string.input_set_shuangpin_set_key))) {
            if (shuangpinList.getMyValue() != value) {
                // The value is used as the index with no offset: picking 3 shows element 3 of the
                // shuangpin array.
                shuangpinList.setSummary(getResources().getStringArray(
                        R.array.shuangpin_method_array)[value]);
            }
        }
        // A newly picked skin size is passed to SkinManager.fetchSkinList with a SkinSizeHandler
        // bound to this activity; picking the size already stored does nothing.
        int oldskinsize = skinSizeList.getMyValue();
        if (key.equals(getString(R.string.ui_set_skin_size_key)) && oldskinsize != value) {
            SkinSizeHandler handler = new SkinSizeHandler(this);
            skinManager.fetchSkinList(context, handler, value);
        }
        return true;
    }

    /**
     * Dispatches on the clicked key. Dialog entries unpack a stored bit mask into selectedFlags,
     * show a multi-choice dialog and leave applying the choice to the OK listener. Toggle entries
     * flip the stored boolean at once and adjust dependent options, and other entries launch child
     * activities. Returning false means the click is not reported as consumed.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals(getString(R.string.input_set_hard_keyboard_set_key))) {
            // Hard keyboard types are unpacked with the small-flag helper, while the fuzzy and
            // recognition-range masks use the int helper.
            selectedFlags = BitFlagUtils.unpackSmallFlags(settings.getHardKeyboardTypes());
            QAlertDialog dialog = new QAlertDialog(this,
                    getString(R.string.input_set_hard_keyboard_set_title),
                    R.array.hard_keyboard_type_array, selectedFlags, true);
             dialog.setPositiveButton(getString(R.string.ok),
             new KeyboardSetSelectListener(this,dialog));
             dialog.show();
        } else if (key.equals(getString(R.string.input_set_fuzzy_set_key))) {
            selectedFlags = BitFlagUtils.unpackIntFlags(settings.getFuzzyFlags());
            QAlertDialog dialog = new QAlertDialog(this,
                    getString(R.string.fuzzy_setting_summary),
                    R.array.fuzzy_array, selectedFlags, true);
            dialog.setPositiveButton(getString(R.string.ok),
                    new InputSettingMultiChoiceApplyListener(this, dialog));
            dialog.show();
        }  else if (key
                .equals(getString(R.string.input_set_chinese_assn_set_key))) {
            // Toggles from the stored value, not the checkbox state; the two agree because
            // updateSettingsUi copies settings onto the checkbox on create and resume.
            settings.setChineseAssnEnabled(!settings.isChineseAssnEnabled());
            // Turning association off also clears and greys space selection, the same rule
            // updateSettingsUi applies.
            if (!settings.isChineseAssnEnabled()) {
                settings.setChineseAssnSpaceSelEnabled(false);
                if (chineseAssnSpaceCheck != null) {
                    chineseAssnSpaceCheck.setChecked(false);
                    chineseAssnSpaceCheck.setEnabled(false);
                }
            } else {
                if (chineseAssnSpaceCheck != null) {
                    chineseAssnSpaceCheck.setEnabled(true);
                }
            }
        } else if (key
                .equals(getString(R.string.input_set_chinese_assn_space_sel_set_key))) {
            settings.setChineseAssnSpaceSelEnabled(settings.isChineseAssnSpaceSelEnabled() ? false : true);
        } else if (key
                .equals(getString(R.string.main_set_voice_traffic_set_key))) {
            startActivity(new Intent(this, VoiceTrafficSettingActivity.class));
        } else if (key
                .equals(getString(R.string.input_set_press_key_ballon_hint_set_key))) {
            settings.setBalloonHintEnabled(settings.isBalloonHintEnabled() ? false : true);
        }

        /* 五笔相关的 */
        else if (key
                .equals(getString(R.string.input_set_wubi_pinyin_mixed_input_set_key))) {
            // Mixed wubi-pinyin input and five-code input exclude each other. Enabling mixed input
            // sets five-code to false, since mixed is known to be true inside this branch, and
            // unchecks its box. Disabling mixed input leaves five-code alone.
            settings.setWubiPinyinMixedEnabled(!settings.isWubiPinyinMixedEnabled());
            // 启用五笔混拼时关闭五码编码
            if (settings.isWubiPinyinMixedEnabled()) {
                if (wubiFiveCodeCheck != null) {
                    settings.setWubiFiveCodeEnabled(settings.isWubiPinyinMixedEnabled() ? false : true);
                    wubiFiveCodeCheck.setChecked(settings.isWubiFiveCodeEnabled());
                }
            }
        } else if (key
                .equals(getString(R.string.input_set_wubi_five_code_set_key))) {
            // The reverse rule: enabling five-code turns mixed input off and unchecks it, while
            // disabling five-code leaves mixed input unchanged.
            settings.setWubiFiveCodeEnabled(!settings.isWubiFiveCodeEnabled());
            // 既然选择五码，那么就没法再用混拼
            if (settings.isWubiFiveCodeEnabled()) {
                if (wubiMixedCheck != null) {
                    settings.setWubiPinyinMixedEnabled(settings.isWubiFiveCodeEnabled() ? false : true);
                    wubiMixedCheck.setChecked(settings.isWubiPinyinMixedEnabled());
                }
            }
        } else if (key
                .equals(getString(R.string.input_set_wubi_four_code_set_key))) {
            settings.setWubiFourCodeEnabled(settings.isWubiFourCodeEnabled() ? false : true);
        } else if (key
                .equals(getString(R.string.input_set_wubi_enable_extend_set_key))) {
            settings.setWubiExtendEnabled(settings.isWubiExtendEnabled() ? false : true);
        } else if (key
                .equals(getString(R.string.input_set_wubi_adjust_freq_set_key))) {
            settings.setWubiAdjustFreqEnabled(settings.isWubiAdjustFreqEnabled() ? false : true);
        }

        /* 拼音相关的 */
        else if (key.equals(getString(R.string.input_set_pinyin_sentence_set_key))) {
            settings.setPinyinSentenceEnabled(!settings.isPinyinSentenceEnabled());
        } else if (key.equals(getString(R.string.input_set_pinyin_correction_set_key))) {
            settings.setPinyinCorrectionEnabled(!settings.isPinyinCorrectionEnabled());
        } else if (key.equals(getString(R.string.input_set_pinyin_mix_input_set_key))) {
            settings.setPinyinMixInputEnabled(!settings.isPinyinMixInputEnabled());
        } else if (key.equals(getString(R.string.input_set_english_set_key))) {
            settings.setEnglishEnabled(settings.isEnglishEnabled() ? false : true);
        } else if (key
                .equals(getString(R.string.input_set_pinyin_customphrase_set_key))) {
            // The phrase manager entry follows the new state, matching the rule in
            // updateSettingsUi.
            settings.setCustomPhraseEnabled(!settings.isCustomPhraseEnabled());
            if (settings.isCustomPhraseEnabled() == true) {
                customPhraseMgrPref.setEnabled(true);
            } else {
                customPhraseMgrPref.setEnabled(false);
            }
        } else if (key
                .equals(getString(R.string.input_set_pinyin_customphrase_mgr_set_key))) {
            startActivity(new Intent(this, CustomPhraseMgrActivity.class));
        } else if (key.equals(getString(R.string.input_set_english_url_set_key))) {
            startActivity(new Intent(this, WebSiteMgrActivity.class));
        } else if (key.equals(getString(R.string.hw_reco_range_key))) {
            // Unlike the other two multi-choice dialogs, recognition range passes false as the
            // dialog's last argument and adds a dismiss listener to the shown dialog.
            selectedFlags = BitFlagUtils.unpackIntFlags(settings.getHwRecoRange());
            QAlertDialog dialog = new QAlertDialog(this,
                    getString(R.string.hw_reco_range_summary),
                    R.array.reco_range_array, selectedFlags, false);
            dialog.setPositiveButton(getString(R.string.ok),
                    new InputSettingMultiChoiceListener(this, dialog));
            dialog.show().setOnDismissListener(
                    new InputSettingDismissListener(this));
        } else if (key.equals(getString(R.string.hw_stroke_color_key))) {
            // The picker opens with the stored stroke color, and the chosen color is handed to
            // InputSettingColorListener.
            int defaultColor = settings.getHwStrokeColor();
            InputSettingColorListener listener = new InputSettingColorListener(
                    this);
            ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this,
                    listener, defaultColor);
            colorPickerDialog.show();
        } else if (key.equals(getString(R.string.ui_set_skin_size_key))) {
            // skinSizeList dialog
            Dialog dialog = skinSizeList.getDialog();
            if (dialog != null) {
                dialog.setTitle(R.string.app_name);
            }
        }
        return false;
    }
    
    /**
     * Refreshes the widgets whenever the screen comes back, for example after the voice traffic or
     * phrase manager activity closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSettingsUi();
    }
}
