/*
 * Holds the input method's settings in two multi-process preference stores: configPrefs for user
 * options whose defaults come from app resources, and dataPrefs for runtime and account state and
 * the saved dictionary list. A single instance is built lazily by getInstance. Its constructor
 * gets the dictionary helpers and both stores, then runs loadDefaults to rebuild the dictionary
 * list from preset files and the cate keys saved in dataPrefs. Getters read each store's in-memory
 * cache, so a put is visible at once. Nothing reaches disk until commit, which commits both
 * stores, writes the dictionary list if it changed, and broadcasts the restart and background
 * flags before clearing them.
 */
package com.tencent.qqpinyin.settings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.qqpinyin.QQPYInputMethodApplication;
import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.stat.DeviceInfo;
import com.tencent.qqpinyin.util.ByteEncoder;
import com.tencent.qqpinyin.util.XteaCipher;

import java.io.File;
import java.util.UUID;

/**
 * Input method settings, kept in a config preference store and a data
 * preference store, together with the dictionary list.
 */
public final class ConfigSettings {
    /**
     * Created on the first getInstance call and kept for the life of the process; getDefault
     * returns the same object.
     */
    private static ConfigSettings instance = null;

    /**
     * Supplies the preset dictionary files; only loadDefaults uses it, to copy them.
     */
    private com.tencent.qqpinyin.dict.DictResourceLoader dictRegistry;
    /**
     * The live dictionary list: getDict, getCateCount and the add, enable and remove calls go to
     * it, and commit saves it into dataPrefs when it reports dirty.
     */
    private com.tencent.qqpinyin.dict.DictListManager dictCategories;

    /**
     * Sent as needRestart in commit's config_change broadcast and reset afterwards. addDict sets
     * it when the list reports an enable change, and setNeedRestart sets it directly.
     */
    private boolean needRestart;
    /**
     * User-facing options; each getter falls back to a resource default when its key is absent.
     */
    PrefStore configPrefs;
    /**
     * Runtime and account state plus the saved dictionary list, kept as cate_total and the
     * cate<i>_* keys.
     */
    PrefStore dataPrefs;
    /**
     * Set by markBackgroundChanged, sent as backgroundChanged in commit's broadcast and cleared
     * afterwards.
     */
    private boolean backgroundChanged;
    private boolean dirty;
    private final int bufferSize = 2 * 512 * 1024;
    /**
     * Application context, used to resolve every resource key and default read below.
     */
    private Context context;

    /**
     * Both dictionary helpers and both stores must be assigned before loadDefaults runs, because
     * it uses all four. Creating each PrefStore also loads its file into a cache and registers
     * that store's change receiver.
     */
    private ConfigSettings() {
        configPrefs = null;
        dataPrefs = null;
        dictRegistry = null;
        dictCategories = null;
        this.context = QQPYInputMethodApplication.getAppContext();
        needRestart = false;
        backgroundChanged = false;
        dirty = false;

        dictRegistry = com.tencent.qqpinyin.dict.DictResourceLoader
                .getInstance(context);
        dictCategories = com.tencent.qqpinyin.dict.DictListManager
                .getInstance(context);

        // Each store is named by a string resource, and its broadcast action is a fixed prefix
        // plus that name, so the two stores reload independently of each other.
        configPrefs = new PrefStore(R.string.qqinput_config_shared_pref);
        dataPrefs = new PrefStore(R.string.qqinput_data_shared_pref);
        loadDefaults();
    }

    public static void preload() {

    }

    /**
     * The first call runs the constructor, and so loadDefaults, which touches dictionary files and
     * commits the config store; later calls return the same object.
     */
    public static ConfigSettings getInstance() {
        if (instance == null) {
            instance = new ConfigSettings();
        }
        return instance;
    }

    /**
     * Rebuilds the dictionary list from scratch, preset dictionaries first and then the extra ones
     * saved in dataPrefs, so it must run after both stores are loaded.
     */
    private void loadDefaults() {
        // Copy all preset dictionary
        dictRegistry.copyDefaultDicts();
        // Clear the old dictionary
        dictCategories.clearUserDicts();
        // Start loading the dictionary from the lexicon in the default configuration file settings
        int cate_size = context.getResources().getInteger(
                R.integer.default_cate_num);
        // Example: with default_cate_num of 2, index 0 is added enabled, delabled and as type 3,
        // and index 1 enabled, not delabled and as type 2.
        for (int i = 0; i < cate_size; ++i) {
            // The first default dictionary is the preferred one (type 3), the others are type 2
            dictCategories.addDict(dictCategories.getDictFileName(i), true,
                    i == 0, i == 0 ? 3 : 2);
        }
        // commit writes cate_total as the count of the whole list, presets included, so the saved
        // entries to restore begin at index cate_size.
        int num = dataPrefs.getInt(context.getString(R.string.cate_total), 0);
        // Example: cate_size 2 and cate_total 5 restore indices 2, 3 and 4; a cate_total at or
        // below cate_size restores none.
        for (int i = cate_size; i < num; i++) {
            String file_key = "cate" + String.valueOf(i) + "_file_key";
            String enabled_key = "cate" + String.valueOf(i) + "_enabled_key";
            String delabled_key = "cate" + String.valueOf(i) + "_delabled_key";
            // A missing enabled or delabled key reads as true.
            boolean enabled = dataPrefs.getBoolean(enabled_key, true);
            boolean delabled = dataPrefs.getBoolean(delabled_key, true);
            String file = dataPrefs.getString(file_key, "");
            // An entry whose file is no longer on disk is skipped and does not enter the list.
            if (new File(file).exists()) {
                // Restored entries are added as type 1 with their saved flags.
                dictCategories.addDict(file, enabled, delabled, 1);
            }
        }

        // Put into dataPrefs but not committed here; it reaches disk with the next commit of that
        // store.
        putData("push_delta", "172800000");

        // The product description is reset to the resource value on every load and replaces any
        // stored one.
        String product_new = context
                .getString(R.string.default_product_description_value);
        configPrefs.putString(context
                .getString(R.string.product_description_value_key), product_new);

        // Only the config store is committed here. No config_change broadcast is sent, though
        // PrefStore.commit broadcasts on the store's own action when a value changed.
        configPrefs.commit();
        dirty = false;
        // Loading defaults leaves no restart request pending.
        needRestart = false;

    }

    public static ConfigSettings getDefault() {
        return getInstance();
    }

    public static void release() {
    }

    /**
     * Pads with '0' or truncates so the key has exactly 16 characters before getBytes is applied
     * for XteaCipher. Example: "abc" gains thirteen zeros, and a 20-character key keeps its first
     * 16 characters. A null key throws.
     */
    private static String normalizeKey16(String key) {
        if (key.length() != 16) {
            if (key.length() < 16) {
                while (16 - key.length() > 0) {
                    key = key + "0";
                }
            } else if (key.length() > 16) {
                key = key.substring(0, 16);
            }
        }
        return key;
    }

    /**
     * Like the other option getters, reads the cached config value and falls back to the resource
     * default when the key was never stored or has been cleared.
     */
    public final boolean isWubiAdjustFreqOn() {
        return configPrefs.getBoolean(
                context.getString(R.string.wubi_adjust_freq_key), context
                        .getResources().getBoolean(
                                R.bool.is_wubi_adjust_freq_on));
    }

    /**
     * Reads the key that setShuangpinMethod writes.
     */
    public final int getShuangpinMethod() {
        return configPrefs.getInt(context
                .getString(R.string.input_set_shuangpin_set_key), context
                .getResources().getInteger(
                        R.integer.default_shuangpin_method_id));
    }

    /**
     * Written by setChineseAssn under the same key.
     */
    public final boolean isChineseAssnOn() {
        return configPrefs.getBoolean(
                context.getString(R.string.chinese_assn_key), context
                        .getResources().getBoolean(R.bool.is_chinese_assn_on));
    }

    public final boolean isChineseAssnSpaceSel() {
        return configPrefs.getBoolean(
                context.getString(R.string.chinese_assn_space_sel_key),
                context.getResources().getBoolean(
                        R.bool.is_chinese_assn_space_sel));
    }

    /**
     * Get the traditional/simplified conversion setting
     * 
     * @return
     */
    public final int getTradSimpConf() {
        // Shares its key with setTradSimp.
        return configPrefs.getInt(context
                .getString(R.string.input_set_tradsimp_set_key), context
                .getResources().getInteger(R.integer.default_tradsimp_conf));
    }

    /**
     * Whether the input method prompt tone
     * 
     * @return
     */
    public final boolean isSoundHintOn() {
        return configPrefs.getBoolean(context
                .getString(R.string.sound_hint_key), context.getResources()
                .getBoolean(R.bool.is_sound_on));
    }

    /**
     * Whether the balloon hint is shown
     * 
     * @return
     */
    public final boolean isBalloonHintOn() {
        return configPrefs.getBoolean(context
                .getString(R.string.ballon_hint_key), context.getResources()
                .getBoolean(R.bool.is_ballon_on));
    }

    /**
     * Automatically add a space
     * 
     * @return
     */
    public final boolean isAutoAddSpace() {
        // Written by setAutoAddSpace.
        return configPrefs.getBoolean(context
                .getString(R.string.auto_add_space_key), context.getResources()
                .getBoolean(R.bool.is_auto_add_space));
    }

    /**
     * Get the skin ID
     * 
     * @return
     */
    public final long getSkinId() {
        // When no skin id is stored, the default is the first entry of skin_id_array parsed as a
        // long; an entry that is not numeric throws NumberFormatException.
        return dataPrefs.getLong(
                context.getString(R.string.skin_set_skin_id),
                Long.parseLong(context.getResources().getStringArray(
                        R.array.skin_id_array)[0]));
    }

    /**
     * Get the default setting of skin size
     * 
     * @return
     */
    public final int getDefaultSkinSize() {
        // Read straight from resources, not from either store, so nothing in this class can change
        // it.
        return context.getResources().getInteger(R.integer.default_skin_size);
    }

    /**
     * Last keyboard language type used
     * 
     * @return
     */
    public final int getLastActivityKeyboardType() {
        // Stored in dataPrefs, not configPrefs, together with the other last-used keyboard values.
        return dataPrefs
                .getInt(context
                        .getString(R.string.last_activity_keyboard_language_type),
                        context.getResources()
                                .getInteger(
                                        R.integer.default_last_activity_keyboard_type));
    }

    /**
     * Last soft keyboard pinyin method id and type
     * 
     * @return
     */
    public final int getLastSoftPinyinMethod() {
        // Returns the packed value written by setLastSoftPinyinMethod, with the type in bits 8 to
        // 15 and the method id in bits 0 to 7. Example: 517 unpacks as type 517 >> 8 = 2 and id
        // 517 & 255 = 5.
        return dataPrefs
                .getInt(context
                        .getString(R.string.last_soft_keyboard_activity_pinyin_method_id_and_type),
                        context.getResources()
                                .getInteger(
                                        R.integer.default_last_soft_keyboard_activity_pinyin_method_id_and_type));
    }

    /**
     * Uses the same packed layout that setLastSoftEnglishMethod writes.
     */
    public final int getLastSoftEnglishMethod() {
        return dataPrefs
                .getInt(context
                        .getString(R.string.last_soft_keyboard_activity_english_method_id_and_type),
                        context.getResources()
                                .getInteger(
                                        R.integer.default_last_soft_keyboard_activity_english_method_id_and_type));
    }

    /**
     * Unlike the soft keyboard values, this one is stored unpacked, as the plain method id.
     */
    public final int getLastHardInputMethod() {
        return dataPrefs
                .getInt(context
                        .getString(R.string.last_hard_keyboard_activity_input_method_id),
                        context.getResources()
                                .getInteger(
                                        R.integer.default_last_hard_keyboard_activity_input_method_id));
    }

    /**
     * Defaults to the literal 0 rather than a resource value.
     */
    public final int getVibrateHintValue() {
        return configPrefs.getInt(
                context.getString(R.string.vibrate_hint_value_key), 0);
    }

    public final int getSoundHintValue() {
        return configPrefs.getInt(
                context.getString(R.string.sound_hint_value_key), 0);
    }

    /**
     * Written by setFuncMenuValue.
     */
    public final int getFuncMenuValue() {
        return configPrefs.getInt(
                context.getString(R.string.func_menu_value_key), context
                        .getResources().getInteger(
                                R.integer.default_func_menu_value));
    }

    /**
     * Automatically update the dictionary switch
     * 
     * @return
     */
    public final boolean isAutoUpdateDict() {
        // Written by setAutoUpdateDict.
        return configPrefs.getBoolean(context
                .getString(R.string.about_input_update_dict_set_key), context
                .getResources().getBoolean(R.bool.is_auto_update_dict));
    }

    /**
     * Automatically update the skin switch
     * 
     * @return
     */
    public final boolean isAutoUpdateSkin() {
        return configPrefs.getBoolean(context
                .getString(R.string.about_input_update_skin_set_key), context
                .getResources().getBoolean(R.bool.is_auto_update_skin));
    }

    /**
     * Written by setUpdateFreq.
     */
    public final int getUpdateFreq() {
        return configPrefs.getInt(context
                .getString(R.string.about_input_check_update_freq_set_key),
                context.getResources().getInteger(
                        R.integer.default_update_freq));
    }

    /**
     * Boxes the primitive that the store returns.
     */
    public final Boolean getVoiceTrafficClear() {
        return configPrefs.getBoolean(
                context.getString(R.string.voice_traffic_clear_set_key), false);
    }

    /**
     * This key and the others below are literal strings, not resources, so a renamed literal no
     * longer finds values already on disk.
     */
    public final int getDictNotifyVersion() {
        return dataPrefs.getInt("DictNotifyVersion", 0);
    }

    /**
     * Defaults to a literal int, not a resource, until setEngKeyboardMode stores a value.
     */
    public final int getEngKeyboardMode() {
        return dataPrefs.getInt("EngKeyboardMode", 237);
    }

    public final boolean needsShowMoveApp() {
        return dataPrefs.getBoolean("NeedsShowMoveApp", true);
    }

    /**
     * A repeat call does nothing new: PrefStore ignores a put equal to the cached value, and
     * commit then finds nothing to write. No method of this class sets the flag back to true.
     */
    public final void dismissMoveAppPrompt() {
        dataPrefs.putBoolean("NeedsShowMoveApp", false);
    }

    /**
     * Each version string gets its own counter, under "VersionNotifyTimes" followed by that
     * string; a version never stored reads 3.
     */
    public final int getVersionNotifyTimes(String version_string) {
        return dataPrefs.getInt("VersionNotifyTimes" + version_string, 3);
    }

    /**
     * Packs type into bits 8 to 15 and methodId into bits 0 to 7, each masked to 8 bits. Example:
     * type 2 and methodId 5 give 2 << 8 | 5 = 517, while a methodId of 300 keeps only 300 & 255 =
     * 44.
     */
    public final void setLastSoftEnglishMethod(int type, int methodId) {
        dataPrefs
                .putInt(context
                        .getString(R.string.last_soft_keyboard_activity_english_method_id_and_type),
                        ((type & 255) << 8 | methodId & 255));

    }

    public final void setVersionNotifyTimes(int count, String version_string) {
        dataPrefs.putInt("VersionNotifyTimes" + version_string, count);
    }

    /**
     * Stored as a long, which getFuzzySetting reads back.
     */
    public final void setFuzzySetting(long fuzzy) {
        configPrefs.putLong(context.getString(R.string.fuzzy_setting_key),
                fuzzy);
    }

    /**
     * Unboxes the argument, so a null Boolean throws NullPointerException.
     */
    public final void setVoiceTrafficClear(Boolean voiceTrafficClear) {
        configPrefs.putBoolean(
                context.getString(R.string.voice_traffic_clear_set_key),
                voiceTrafficClear.booleanValue());
    }

    /**
     * Put the specified key value
     * 
     * @param key
     * @param value
     */
    public final void putData(String key, String value) {
        // Writes any key into dataPrefs; getRawString reads it back, and the value stays only in
        // memory until a commit.
        dataPrefs.putString(key, value);
    }

    /**
     * Directly set a dictionary specified file name, whether to enable or not
     * 
     * @param filename
     *            Dictionary file name
     * @param enabled
     *            Whether the enabled dictionary
     */
    public final void addDict(String filename, boolean enabled) {
        dirty = true;
        // needRestart is raised only when setDictEnabled returns true; otherwise its earlier value
        // is kept.
        if (dictCategories.setDictEnabled(filename, enabled)) {
            needRestart = true;
        }
    }

    /**
     * Set a restart request
     * 
     * @param needRestart
     */
    public final void setNeedRestart(boolean needRestart) {
        this.needRestart = needRestart;
    }

    /**
     * Commits the pending changes of the selected preference stores
     * 
     * @param part
     *            Bit 0x1 selects the config store, bit 0x10 the data store
     * @return Whether anything was committed
     */
    public final boolean commitPending(int part) {
        // Uses |= rather than a short-circuit, so the data store is still committed after the
        // config store succeeds. Example: part 17 (0x1 | 0x10) commits both stores, 1 commits only
        // config and 16 only data; other bits are ignored, so part 2 commits nothing.
        boolean committed = false;
        if ((part & 0x1) != 0) {
            committed |= configPrefs.commit();
        }
        if ((part & 0x10) != 0) {
            committed |= dataPrefs.commit();
        }
        return committed;
    }

    /**
     * Set a dictionary specified file name / temporarily set whether the memory
     * dictionary, specify the type
     * 
     * @param filename
     *            Dictionary file name
     * @param type
     *            The dictionary types (1 user 2 default 3 preferred default)
     * 
     * @return Whether the dictionary was added
     */
    public final boolean addDictWithType(String filename, int type) {
        // Adds the file enabled and delabled with the given type, and the list decides whether it
        // was added. Unlike addDict, this leaves needRestart untouched.
        dirty = true;
        return dictCategories.addDict(filename, true, true, type);
    }

    public final long getLastUpdateTime() {
        return dataPrefs.getLong("lastUpdateTime", 0);
    }

    public final String getDictIndexVersion() {
        return dataPrefs.getString("dictIndexVersion", "");
    }

    public final String getQqNo() {
        return dataPrefs.getString("qqNo", "");
    }

    public final int getUpdateMonth() {
        return dataPrefs.getInt("updateMonth", 0);
    }

    public final int getUpdateAccount() {
        return dataPrefs.getInt("UpdateAccount", 0);
    }

    public final String getQQSign() {
        // The stored value is the cipher output of setQQSign, made into text by ByteEncoder, so it
        // is decoded and then decrypted with the padded device key.
        String value = dataPrefs.getString("QQSign", "");
        if (TextUtils.isEmpty(value)) {
            value = "";
        } else {
            String imei = DeviceInfo.getDeviceKey(context);
            // Without a device key, the stored string is returned as is, which matches setQQSign
            // storing plain text in that case.
            if (TextUtils.isEmpty(imei)) {
                return value;
            } else {
                byte[] str = new XteaCipher().decrypt(ByteEncoder
                        .decode(value), normalizeKey16(imei).getBytes());
                // A failed decryption gives an empty string rather than null.
                if (str == null) {
                    value = "";
                } else {
                    // Builds the string with the platform charset, the same one that setQQSign's
                    // getBytes used.
                    value = new String(str);
                }
            }
        }
        return value;
    }

    public final String getStgt() {
        return dataPrefs.getString("STGT", "");
    }

    public final String getUserName() {
        return dataPrefs.getString("UserName", "");
    }

    /**
     * NeedsReportSysInfo reads true until this is called.
     */
    public final void clearNeedsReportSysInfo() {
        dataPrefs.putBoolean("NeedsReportSysInfo", false);
    }

    public final boolean needsReportSysInfo() {
        return dataPrefs.getBoolean("NeedsReportSysInfo", true);
    }

    public final String getSessionId() {
        return dataPrefs.getString("sessionId", "");
    }

    public final int getSoftVersionNo() {
        return dataPrefs.getInt("softVersionNo", 0);
    }

    public final boolean isExitSettingDirect() {
        return dataPrefs.getBoolean("exit_setting_direct", false);
    }

    public final String getPcUdictId() {
        return dataPrefs.getString("PCUdictID", "");
    }

    public final String getOrCreateGuid() {
        // Creates the guid once and keeps it: a device id when one is available (type 1), or else
        // a random UUID (type 2).
        String guid = dataPrefs.getString("guid", "");
        if (guid == null || guid.length() == 0) {
            int type = 1; // 1: device id 2: random uuid
            guid = DeviceInfo.getDeviceId(context);
            if (guid == null || guid.length() == 0) {
                type = 2;
                guid = UUID.randomUUID().toString();
            }
            dataPrefs.putString("guid", guid);

            dataPrefs.putInt("guidtype", type);
            // Committed at once so the guid survives without a later commit. This also commits any
            // other pending dataPrefs changes and sends that store's change broadcast.
            dataPrefs.commit();
        }

        return guid;
    }

    public final int getGuidType() {
        // 1: device id 2: random uuid
        getOrCreateGuid();
        // getOrCreateGuid writes guidtype whenever it creates the guid; a guid stored without a
        // type reads as 1.
        return dataPrefs.getInt("guidtype", 1);
    }

    public final boolean needsShowFeature() {
        return dataPrefs.getBoolean("NeedsShowFeature", true);
    }

    public final int getCateCount() {
        // Counts every dictionary in the list, whether enabled or not.
        return dictCategories.getDictCount();
    }

    public final String[] getEnabledDictFiles() {
        int cate_cnt = dictCategories.getDictCount();
        // Collects the enabled file names in list order into a buffer sized by
        // default_cate_max_num, then copies them into an array of exact length.
        String[] retstr = new String[context.getResources().getInteger(
                R.integer.default_cate_max_num)];
        int enCnt = 0;
        for (int i = 0; i < cate_cnt; ++i) {
            IMDict dict = getDict(i);
            if (dict.enabled) {
                retstr[enCnt++] = dict.fileName;
            }
        }
        String[] result;
        // Returns null, not an empty array, when no dictionary is enabled.
        if (enCnt <= 0) {
            result = null;
        } else {
            result = new String[enCnt];
        }

        for (int i = 0; i < enCnt; ++i) {
            result[i] = retstr[i];
        }
        return result;
    }

    /**
     * Write dictionary index version number
     * 
     * @param version_number
     */
    public final void setDictIndexVersion(String version_number) {
        dataPrefs.putString("dictIndexVersion", version_number);
    }

    /**
     * Sets whether the custom phrase
     * 
     * @param customPhrase
     */
    public final void setCustomPhrase(boolean customPhrase) {
        // Read back by isCustomPhraseOn.
        configPrefs.putBoolean(
                context.getString(R.string.custom_phrase_key), customPhrase);
    }

    /**
     * Hardware keyboard switch type
     * 
     * @param type
     */
    public final void setHardKeyboardSwitch(int type) {
        configPrefs.putInt(
                context.getString(R.string.hard_keyboard_switch_key), type);
    }

    /**
     * The end of the use of soft keyboard input method id, type
     * 
     * @param type
     * @param methodId
     */
    public final void setLastSoftPinyinMethod(int type, int methodId) {
        // Packs the same way as setLastSoftEnglishMethod: type in bits 8 to 15, methodId in bits 0
        // to 7.
        dataPrefs
                .putInt(context
                        .getString(R.string.last_soft_keyboard_activity_pinyin_method_id_and_type),
                        ((type & 255) << 8 | methodId & 255));
    }

    public final void setSkinId(long skinId) {
        // Unlike setSkinIdAndMark, this accepts 0 and leaves setting_ischanged_key untouched.
        dataPrefs.putLong(context.getString(R.string.skin_set_skin_id), skinId);
    }

    /**
     * Get configuration item
     * 
     * @param itemName
     *            The configuration item name
     * @return The value of the configuration item
     */
    public final String getRawString(String itemName) {
        // Reads dataPrefs only. The key must hold a string, because the cached value is cast to
        // String.
        return dataPrefs.getString(itemName, "");
    }

    /**
     * Clears all config settings and commits the change
     */
    public final void clearConfigPrefs() {
        // Afterwards the cache is empty, so every config getter returns its resource or literal
        // default until values are put again.
        configPrefs.clearAll();
    }

    /**
     * Hw handwritten stroke color
     * 
     * @param newColor
     */
    public final void setHwStrokeColor(int newColor) {
        configPrefs.putInt(
                context.getString(R.string.hw_stroke_color_key), newColor);
    }

    /**
     * For the time to update was last updated
     * 
     * @param time
     */
    public final void setLastUpdateTime(long time) {
        // Read back by getLastUpdateTime, which defaults to 0.
        dataPrefs.putLong("lastUpdateTime", time);

    }

    /**
     * Stores the QQ number
     * 
     * @param qqno
     */
    public final void setQqNo(String qqno) {
        dataPrefs.putString("qqNo", qqno);
    }

    /**
     * Pinyin enabled sentence
     * 
     * @param pinyinSentence
     */
    public final void setPinyinSentence(boolean pinyinSentence) {
        configPrefs.putBoolean(
                context.getString(R.string.input_set_pinyin_sentence_set_key),
                pinyinSentence);
    }

    public final void setHwStrokeWidth(int newWidth) {
        configPrefs.putInt(context.getString(R.string.hw_stroke_width_key),
                newWidth);
    }

    /**
     * Set the skin id
     * 
     * @param skinId
     */
    public final void setSkinIdAndMark(long skinId) {
        // A skin id of 0 is ignored. Otherwise the skin id is written to the data store and
        // setting_ischanged_key is reset to false in the config store.
        if (skinId != 0) {
            dirty = true;
            dataPrefs.putLong(
                    context.getString(R.string.skin_set_skin_id), skinId);
            configPrefs.putBoolean(
                    context.getString(R.string.setting_ischanged_key), false);
        }
    }

    public final void setPinyinCorrection(boolean pinyinCorrection) {
        configPrefs.putBoolean(context
                .getString(R.string.input_set_pinyin_correction_set_key),
                pinyinCorrection);
    }

    public final void reloadConfig() {
        // Re-reads the config file into the cache, dropping uncommitted config puts, and
        // broadcasts on the store's own action so other processes reload too. The dictionary list
        // and dataPrefs are untouched.
        configPrefs.reloadPrefs(true);
    }

    public final void setQQSign(String value) {
        // An empty or null value is stored as an empty string.
        if (TextUtils.isEmpty(value)) {
            value = "";
        } else {
            String imei = DeviceInfo.getDeviceKey(context);
            // Encryption runs only when a device key exists, and the cipher bytes are made into
            // text before storage so that getQQSign can reverse both steps. When no key exists,
            // the value is stored as given.
            if (!TextUtils.isEmpty(imei)) {
                try {
                    byte[] data = new XteaCipher().encrypt(value.getBytes(),
                            normalizeKey16(imei).getBytes());
                    value = ByteEncoder.encode(data);
                } catch (Exception e) {
                }
            }

        }
        dataPrefs.putString("QQSign", value);
    }

    /**
     * Pinyin hybrid input
     * 
     * @param pinyinMixInput
     */
    public final void setPinyinMixInput(boolean pinyinMixInput) {
        configPrefs
                .putBoolean(
                        context.getString(R.string.input_set_pinyin_mix_input_set_key),
                        pinyinMixInput);
    }

    /**
     * Hw handwritten rate
     * 
     * @param newSpeed
     */
    public final void setHwRecoSpeed(int newSpeed) {
        configPrefs.putInt(context.getString(R.string.hw_reco_speed_key),
                newSpeed);
    }

    /**
     * Reload the default settings
     */
    public final void reloadDefaults() {
        // Runs the full loadDefaults again: user dictionaries are cleared and rebuilt from the
        // cate keys in dataPrefs, so list changes that commit has not yet written are lost.
        loadDefaults();
    }

    public final void setStgt(String stgt) {
        dataPrefs.putString("STGT", stgt);
    }

    /**
     * Whether the five strokes Mix input is enabled
     * 
     * @param pinyinMix
     */
    public final void setWubiPinyinMixed(boolean pinyinMix) {
        configPrefs.putBoolean(
                context.getString(R.string.wubi_pinyin_mixed_input_key),
                pinyinMix);
    }

    /**
     * Hw handwritten screen type
     * 
     * @param newScreenType
     */
    public final void setHwScreenType(int newScreenType) {
        configPrefs.putInt(context.getString(R.string.hw_screen_type_key),
                newScreenType);
    }

    /**
     * Submit settings that have been changed to a physical file
     */
    public final void commit() {
        // 17 is 0x1 | 0x10, so both stores are committed; false only means that neither store had
        // a changed value.
        if (!commitPending(17)) {
            Logger.debug("ConfigSetting", "commit no changed");
        }

        // The dictionary list is copied into dataPrefs only when it reports changes: cate_total
        // plus four cate<i>_* keys per index. loadDefaults later reads back only the file, enabled
        // and delabled keys.
        if (dictCategories.isDirty()) {
            int num = dictCategories.getDictCount();
            dataPrefs.putInt(context.getString(R.string.cate_total), num);
            for (int i = 0; i < num; i++) {
                String cate_title_key = "cate" + String.valueOf(i)
                        + "_title_key";
                String cate_file_key = "cate" + String.valueOf(i) + "_file_key";
                String cate_enabled_key = "cate" + String.valueOf(i)
                        + "_enabled_key";
                String cate_delabled_key = "cate" + String.valueOf(i)
                        + "_delabled_key";
                IMDict dict = dictCategories.getDict(i);
                // A null entry leaves the old keys at that index in place.
                if (dict != null) {
                    dataPrefs.putString(cate_title_key, dict.dictName);
                    dataPrefs.putString(cate_file_key, dict.fileName);
                    dataPrefs.putBoolean(cate_enabled_key, dict.enabled);
                    dataPrefs.putBoolean(cate_delabled_key, dict.delabled);
                }
            }
            dictCategories.clearDirty();
        }
        // A second data commit is needed because the cate keys were put after commitPending ran;
        // it writes nothing when nothing new was put.
        dataPrefs.commit();
        // The config_change broadcast is sent even when nothing was committed. It carries the
        // pending flags and this process id, as the per-store broadcasts do.
        Intent intent = new Intent();
        intent.setAction("com.tencent.qqpinyin.config_change");
        intent.putExtra("needRestart", needRestart);
        intent.putExtra("backgroundChanged", backgroundChanged);
        intent.putExtra("broadcastPid", android.os.Process.myPid());
        context.sendBroadcast(intent);

        // The flags are cleared only after the broadcast has carried them.
        needRestart = false;
        backgroundChanged = false;
        dirty = false;
    }

    /**
     * Hw handwriting Chinese range
     * 
     * @param newRange
     */
    public final void setHwRecoRange(int newRange) {
        configPrefs.putInt(context.getString(R.string.hw_reco_range_key),
                newRange);
    }

    public final void setUserName(String userName) {
        dataPrefs.putString("UserName", userName);
    }

    /**
     * Whether the five strokes screen four display
     * 
     * @param showfourcode
     */
    public final void setWubiFourCodeOnScreen(boolean showfourcode) {
        configPrefs
                .putBoolean(
                        context.getString(R.string.wubi_four_code_on_screen_key),
                        showfourcode);
    }

    /**
     * Marked background image has been changed
     */
    public final void markBackgroundChanged() {
        this.backgroundChanged = true;
    }

    public final void setSoftVersionString(String softVersionString) {
        // Stored in configPrefs, unlike softVersionNo, which lives in dataPrefs.
        configPrefs.putString("softVersionString", softVersionString);
    }

    /**
     * Whether the five strokes of the five strokes shown
     * 
     * @param showfivecode
     */
    public final void setWubiFiveCodeOnScreen(boolean showfivecode) {
        configPrefs
                .putBoolean(
                        context.getString(R.string.wubi_five_code_on_screen_key),
                        showfivecode);
    }

    /**
     * Hw hand-written waiting time
     * 
     * @param newTime
     */
    public final void setHwWaitingTime(int newTime) {
        configPrefs.putInt(context.getString(R.string.hw_waiting_time_key),
                newTime);
    }

    /**
     * The input method double-pinyin programs
     * 
     * @param shuangpinType
     */
    public final void setShuangpinMethod(int shuangpinType) {
        configPrefs.putInt(context
                .getString(R.string.input_set_shuangpin_set_key), shuangpinType);
    }

    public final void setLastPersonalDataDownloadTime(String downloadTime) {
        dataPrefs.putString("lastPersonalDataDownloadTime", downloadTime);
    }

    /**
     * Set the expansion of five strokes
     * 
     * @param enableExtend
     */
    public final void setWubiEnableExtend(boolean enableExtend) {
        configPrefs.putBoolean(
                context.getString(R.string.wubi_enable_extend_key), enableExtend);
    }

    /**
     * Stays true from markBackgroundChanged until the next commit.
     */
    public final boolean isBackgroundChanged() {
        return backgroundChanged;
    }

    /**
     * Marks the settings as changed
     */
    public final void markChanged() {
        dirty = true;
    }

    public final void setTradSimp(int tradsimpConf) {
        configPrefs.putInt(context
                .getString(R.string.input_set_tradsimp_set_key), tradsimpConf);

    }

    public final void setPcUdictId(String value) {
        dataPrefs.putString("PCUdictID", value);
    }

    /**
     * Whether the five strokes on the word frequency adjustment Freq
     * 
     * @param isAdjustFreq
     */
    public final void setWubiAdjustFreq(boolean isAdjustFreq) {
        configPrefs.putBoolean(
                context.getString(R.string.wubi_adjust_freq_key), isAdjustFreq);
    }

    /**
     * Get the default soft keyboard
     * 
     * @return
     */
    public final int getDefaultSoftKeyboard() {
        return context.getResources().getInteger(R.integer.default_soft_keyboard);
    }

    /**
     * Marks the settings as changed and hands the given dictionary file to
     * the dictionary list for removal
     * 
     * @param filename
     *            Dictionary file name
     */
    public final void loadDictFile(String filename) {
        dirty = true;
        // The removal reaches dataPrefs only through commit, once the list reports dirty.
        dictCategories.removeDict(filename);

    }

    /**
     * Whether Chinese association is on
     * 
     * @param isChineseAssnOn
     */
    public final void setChineseAssn(boolean isChineseAssnOn) {
        configPrefs.putBoolean(context.getString(R.string.chinese_assn_key),
                isChineseAssnOn);
    }

    public final void setLastActivityKeyboardType(int type) {
        dataPrefs
                .putInt(context
                        .getString(R.string.last_activity_keyboard_language_type),
                        type);
    }

    /**
     * Get hard keyboard switch
     * 
     * @return
     */
    public final int getHardKeyboardSwitch() {
        // Reads the key that setHardKeyboardSwitch writes.
        return configPrefs.getInt(
                context.getString(R.string.hard_keyboard_switch_key), context
                        .getResources().getInteger(
                                R.integer.default_hard_keyborad));
    }

    /**
     * Whether association candidates are selected with the space bar
     * 
     * @param isSpaceSel
     */
    public final void setChineseAssnSpaceSel(boolean isSpaceSel) {
        configPrefs.putBoolean(
                context.getString(R.string.chinese_assn_space_sel_key),
                isSpaceSel);
    }

    public final void setLastHardInputMethod(int input_method_id) {
        dataPrefs
                .putInt(context
                        .getString(R.string.last_hard_keyboard_activity_input_method_id),
                        input_method_id);
    }

    /**
     * The ambiguity set
     * 
     * @return
     */
    public final long getFuzzySetting() {
        // The default comes from an integer resource widened to long, while stored values are the
        // longs written by setFuzzySetting.
        return configPrefs.getLong(
                context.getString(R.string.fuzzy_setting_key), (long) context
                        .getResources().getInteger(R.integer.default_fuzzy));
    }

    public final void setVibrateHintValue(int value) {
        configPrefs.putInt(
                context.getString(R.string.vibrate_hint_value_key), value);
    }

    public final void setSoundHint(boolean soundHint) {
        configPrefs.putBoolean(
                context.getString(R.string.sound_hint_key), soundHint);
    }

    public final void setSoundHintValue(int value) {
        configPrefs.putInt(
                context.getString(R.string.sound_hint_value_key), value);
    }

    /**
     * Whether the balloon hint is enabled
     * 
     * @param balloonHint
     */
    public final void setBalloonHint(boolean balloonHint) {
        configPrefs.putBoolean(
                context.getString(R.string.ballon_hint_key), balloonHint);
    }

    public final boolean isCustomPhraseOn() {
        return configPrefs.getBoolean(
                context.getString(R.string.custom_phrase_key), context
                        .getResources().getBoolean(R.bool.is_custom_phrase_on));
    }

    public final Boolean isPinyinSentenceOn() {
        return configPrefs.getBoolean(context
                .getString(R.string.input_set_pinyin_sentence_set_key), context
                .getResources().getBoolean(R.bool.is_pinyin_sentence_on));
    }

    public final void setFuncMenuValue(int value) {
        configPrefs.putInt(
                context.getString(R.string.func_menu_value_key), value);
    }

    public final void setAutoAddSpace(boolean autoAddSpace) {
        configPrefs.putBoolean(
                context.getString(R.string.auto_add_space_key), autoAddSpace);
    }

    public final Boolean isPinyinCorrectionOn() {
        return configPrefs.getBoolean(context
                .getString(R.string.input_set_pinyin_correction_set_key),
                context.getResources().getBoolean(
                        R.bool.is_pinyin_correction_on));
    }

    public final void setUpdateFreq(int freq) {
        configPrefs.putInt(context
                .getString(R.string.about_input_check_update_freq_set_key),
                freq);
    }

    public final void setAutoUpdateDict(boolean updateDict) {
        configPrefs.putBoolean(context
                .getString(R.string.about_input_update_dict_set_key),
                updateDict);
    }

    public final Boolean isPinyinMixInputOn() {
        return configPrefs.getBoolean(context
                .getString(R.string.input_set_pinyin_mix_input_set_key),
                context.getResources()
                        .getBoolean(R.bool.is_pinyin_mix_input_on));
    }

    public final void setDictNotifyVersion(int version) {
        dataPrefs.putInt("DictNotifyVersion", version);
    }

    public final void setAutoUpdateSkin(boolean autoUpdateSkin) {
        configPrefs.putBoolean(
                context.getString(R.string.about_input_update_skin_set_key),
                autoUpdateSkin);
    }

    /**
     * The default is a literal int rather than a resource value, as it is for the other
     * handwriting getters below.
     */
    public final int getHwStrokeColor() {
        return configPrefs.getInt(
                context.getString(R.string.hw_stroke_color_key), -13756922);

    }

    public final void setExitSettingDirect(boolean isDirect) {
        dataPrefs.putBoolean("exit_setting_direct", isDirect);

    }

    public final void setEngKeyboardMode(int soft_keyboard_mode) {
        // Read back by getEngKeyboardMode.
        dataPrefs.putInt("EngKeyboardMode", soft_keyboard_mode);

    }

    public final int getHwStrokeWidth() {
        return configPrefs.getInt(
                context.getString(R.string.hw_stroke_width_key), 7);
    }

    public final void setNeedsShowFeature(boolean needsShowFeature) {
        dataPrefs.putBoolean("NeedsShowFeature", needsShowFeature);
    }

    public final void setUpdateMonth(int month) {
        dataPrefs.putInt("updateMonth", month);

    }

    public final int getHwRecoSpeed() {
        return configPrefs.getInt(
                context.getString(R.string.hw_reco_speed_key), 5);
    }

    public final void setUpdateAccount(int accountNum) {
        dataPrefs.putInt("UpdateAccount", accountNum);
    }

    public final int getHwRecoRange() {
        return configPrefs.getInt(
                context.getString(R.string.hw_reco_range_key), 65423);
    }

    public final void setSoftVersionNo(int softVersionNo) {
        dataPrefs.putInt("softVersionNo", softVersionNo);
    }

    public final int getHwWaitingTime() {
        return configPrefs.getInt(
                context.getString(R.string.hw_waiting_time_key), 500);
    }

    public final IMDict getDict(int index) {
        // Delegates to the live list, so it shows changes that are not yet committed.
        return dictCategories.getDict(index);
    }

    public final void setCurrPortKeyboardHeight(int currPortKeyboardHeight) {
        dataPrefs.putInt("CurrPortKeyboardHeight", currPortKeyboardHeight);
    }

    public final boolean isWubiPinyinMixed() {
        return configPrefs.getBoolean(
                context.getString(R.string.wubi_pinyin_mixed_input_key), context
                        .getResources().getBoolean(
                                R.bool.is_wubi_pinyin_mixed_input_on));
    }

    public final void setCurrLandKeyboardHeight(int currLandKeyboardHeight) {
        dataPrefs.putInt("CurrLandKeyboardHeight", currLandKeyboardHeight);
    }

    public final boolean isWubiFourCodeOnScreen() {
        return configPrefs.getBoolean(context
                .getString(R.string.wubi_four_code_on_screen_key), context
                .getResources().getBoolean(
                        R.bool.is_wubi_four_code_on_screen_on));
    }

    public final boolean isWubiFiveCodeOnScreen() {
        return configPrefs.getBoolean(context
                .getString(R.string.wubi_five_code_on_screen_key), context
                .getResources().getBoolean(
                        R.bool.is_wubi_five_code_on_screen_on));
    }

    public final boolean isWubiEnableExtend() {
        return configPrefs.getBoolean(context
                .getString(R.string.wubi_enable_extend_key), context
                .getResources().getBoolean(R.bool.is_wubi_enable_extend_on));
    }

}
