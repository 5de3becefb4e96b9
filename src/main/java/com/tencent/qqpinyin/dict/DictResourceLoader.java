/*
 * Prepares dictionary data for the input engine. Static helpers read raw resources into byte
 * arrays, copy bundled dictionaries to their target files when those are missing, and build the
 * header list pairing each block type with a file name. The singleton instance maps certain raw
 * resources into memory, caches one buffer per type and hands it to IMProxy.MapDict, and delegates
 * user file work to UserDictManager. Every static helper uses the static context, which only the
 * constructor sets. Before an instance exists, the load helpers return null, while
 * buildHeaderInfos and the copy helpers dereference the context directly.
 */
package com.tencent.qqpinyin.dict;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;

import com.tencent.qqpinyin.userdata.UserDictManager;
import com.tencent.qqpinyin.util.FileHelper;
import com.tencent.qqpinyin.util.MiscUtils;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMDictHeaderInfo;
import com.tencent.qqpinyin.server.IMEngineDef;
import com.tencent.qqpinyin.server.IMProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Hashtable;

public final class DictResourceLoader {
    /**
     * Filled by buildHeaderInfos with each listed block type (autoboxed Integer) mapped to true;
     * it is never cleared here.
     */
    public static Hashtable loadedTypes = new Hashtable();
    /**
     * Static so the static helpers can reach resources; set when the singleton is constructed.
     */
    private static Context context;
    private static DictResourceLoader instance;
    private static IMProxy imProxy;
    private UserDictManager checker;
    private MappedByteBuffer handWritingDictBuffer;
    private MappedByteBuffer systemDictBuffer;
    private MappedByteBuffer contactDictBuffer;

    /**
     * Unlike getInstance, never creates the loader and returns null until getInstance has run.
     */
    public static DictResourceLoader getExistingInstance(){
        return DictResourceLoader.instance;
    }

    /**
     * Only the first call's context is used; later calls return the same loader.
     */
    public static DictResourceLoader getInstance(Context context2) {
        if (instance == null) {
            instance = new DictResourceLoader(context2);
        }
        return instance;
    }

    private DictResourceLoader(Context context2) {
        this.handWritingDictBuffer = null;
        this.systemDictBuffer = null;
        this.contactDictBuffer = null;
        context = context2;
        this.checker = new UserDictManager(context2);
        if (imProxy == null) {
            imProxy = IMProxy.GetInstance();
        }
    }

    /**
     * Wraps the single resource in a one-element outer array; returns null while no instance has
     * set the context.
     */
    public static byte[][] loadDictBytes(int resID) {
        if (context == null) {
            return null;
        }
        byte[] res = MiscUtils.readRawResource(context, resID);
        return new byte[][]{res};
    }

    /**
     * Builds a new array on each call, so callers may change it without affecting later calls.
     */
    public static int[] getDictTypes() {
        return new int[]{
                3,
                4,
                5,
                14,
                30,
                31
        };
    }

    /**
     * Returns one header per listed type, plus a trailing contact entry only when the contact file
     * exists. Each listed type is also recorded in loadedTypes. The switch has cases for types
     * outside the list as well; any type without a case keeps mDictFileName unset.
     */
    public static IMDictHeaderInfo[] buildHeaderInfos() {
        int[] types = {IMEngineDef.IM_BLOCK_TYPE_EN_SYS_DICT_ID, IMEngineDef.IM_BLOCK_TYPE_SYM_DICT_ID,
                IMEngineDef.IM_BLOCK_TYPE_ZH_USR_DICT_ID_V2, IMEngineDef.IM_BLOCK_TYPE_EN_USR_DICT_ID,
                IMEngineDef.IM_BLOCK_TYPE_EN_CAT_URL_DICT_ID, IMEngineDef.IM_BLOCK_TYPE_EN_CAT_MIX_TRANS_DICT_ID};
        for (int dictType : types) {
            loadedTypes.put(dictType, true);
        }

        // The variable is first used as the 0/1 flag for the contact file and then reused as the
        // loop index.
        int type = 0;
        File contactFile = new File(context.getString(R.string.contact_lib_file));
        if (contactFile.exists()) {
            type = 1;
        }
        int contactNum = type;

        // Example: the six listed types plus an existing contact file give seven slots, with the
        // contact header at index 6.
        IMDictHeaderInfo[] infos = new IMDictHeaderInfo[types.length + contactNum];

        for (type = 0; type < types.length; type++) {
            infos[type] = new IMDictHeaderInfo();
            infos[type].mDictType = types[type];
            switch (types[type]) {
                case IMEngineDef.IM_BLOCK_TYPE_ZH_SYS_DICT_ID:
                    infos[type].mDictFileName = context.getString(R.string.system_cn_lib_file);
                    break;
                case IMEngineDef.IM_BLOCK_TYPE_ZH_USR_DICT_ID_V2:
                    infos[type].mDictFileName = context.getString(R.string.user_v2_cn_lib_file);
                    break;
                case IMEngineDef.IM_BLOCK_TYPE_SYM_DICT_ID:
                    infos[type].mDictFileName = context.getString(R.string.symbol_dat_file);
                    break;
                case IMEngineDef.IM_BLOCK_TYPE_UPDATE_DICT_ID:
                    infos[type].mDictFileName = context.getString(R.string.cate_lib1_file);
                    break;
                case IMEngineDef.IM_BLOCK_TYPE_EN_SYS_DICT_ID:
                    infos[type].mDictFileName = context.getString(R.string.system_en_lib_file);
                    break;
                case IMEngineDef.IM_BLOCK_TYPE_EN_USR_DICT_ID:
                    infos[type].mDictFileName = context.getString(R.string.user_en_lib_file);
                    break;
                case IMEngineDef.IM_BLOCK_TYPE_EN_CAT_URL_DICT_ID:
                    infos[type].mDictFileName = context.getString(R.string.cate_en_lib_file);
                    break;
                case IMEngineDef.IM_BLOCK_TYPE_EN_CAT_MIX_TRANS_DICT_ID:
                    infos[type].mDictFileName = context.getString(R.string.cate_en_cat_mix_trans_file);
                    break;
                case IMEngineDef.IM_BLOCK_TYPE_HW_SYS_DICT_ID:
                    infos[type].mDictFileName = context.getString(R.string.hand_writing_dat_file);
                    break;
                default:
                    break;
            }
        }
        // The contact header always takes the last slot, index types.length, after every listed
        // type.
        if (contactNum > 0) {
            infos[types.length] = new IMDictHeaderInfo();
            infos[types.length].mDictType = IMEngineDef.IM_BLOCK_TYPE_ZH_CAT_DICT_ID;
            infos[types.length].mDictFileName = context.getString(R.string.contact_lib_file);
        }
        return infos;
    }

    /**
     * Returns three slots: English system data, symbol data, and a third slot that is always null.
     */
    public static byte[][] loadEnglishDictData() {
        if (context == null) {
            return null;
        }
        byte[] systemEn = MiscUtils.readRawResource(context, R.raw.en_dic_sys);
        byte[] commonSymbol = MiscUtils.readRawResource(context, R.raw.symbol);
        Object autoi18n = null;
        byte[][] resData = new byte[][]{systemEn, commonSymbol, (byte[]) autoi18n};
        return resData;
    }

    public static byte[] loadSymbolData() {
        if (context == null) {
            return null;
        }
        byte[] resData = MiscUtils.readRawResource(context, R.raw.symbol);
        return resData;
    }

    /**
     * Prefers the file copy made by copyDefaultDicts and falls back to the bundled raw resource
     * when no copy exists yet.
     */
    public static byte[] loadSymbolFreqData() {
        if (context == null) {
            return null;
        }

        if (FileHelper.isExistingFile(context.getString(R.string.symbol_freq_dat_file))) {
            byte[] resData = FileHelper.readFileBytes(context.getString(R.string.symbol_freq_dat_file));
            return resData;
        }
        byte[] resData = MiscUtils.readRawResource(context, R.raw.symbol_freq);
        return resData;
    }

    /**
     * Copies each category file only if it is missing, so existing files are never overwritten.
     * The result is false if any copy made in this call failed, and true when nothing needed
     * copying. DictListManager.initDicts calls this before it reads the category files.
     */
    public static boolean copyCategoryDicts() {
        boolean ret = true;
        if (!FileHelper.isExistingFile(context.getString(R.string.cate_lib1_file))) {
            ret &= MiscUtils.copyRawResourceToFile(context,
                    R.raw.cn_dic_cat_newword,
                    context.getString(R.string.cate_lib1_file));
        }
        if (!FileHelper.isExistingFile(context.getString(R.string.cate_lib2_file))) {
            ret &= MiscUtils.copyRawResourceToFile(context,
                    R.raw.cn_dic_cat_chengyu,
                    context.getString(R.string.cate_lib2_file));
        }

        return ret;
    }

    /**
     * Same copy-if-missing rule as copyCategoryDicts, applied to the spec candidate and website
     * dictionary files.
     */
    public static boolean copySpecDicts() {
        boolean ret = true;
        if (!FileHelper.isExistingFile(context.getString(R.string.py_spec_cand))) {
            ret &= MiscUtils.copyRawResourceToFile(context,
                    R.raw.cn_dic_spec,
                    context.getString(R.string.py_spec_cand));
        }
        if (!FileHelper.isExistingFile(context.getString(R.string.web_site_dic))) {
            ret &= MiscUtils.copyRawResourceToFile(context,
                    R.raw.en_dic_spec_url,
                    context.getString(R.string.web_site_dic));
        }
        return ret;
    }

    /**
     * A raw resource lives inside the APK file, so only the region from getStartOffset for
     * getLength bytes is mapped read-only. Each supported type is mapped once and the buffer is
     * cached in its field, so later calls reuse it. Only the contact, Chinese system and
     * handwriting types are handled; any other type, an IOException, or a non-direct buffer gives
     * false.
     */
    public final boolean mapRawDict(int dictType, int resID, int priority) {

        AssetFileDescriptor fd = null;
        FileInputStream inputStream = null;
        try {
            fd = context.getResources().openRawResourceFd(resID);
            inputStream = new FileInputStream(fd.getFileDescriptor());
            FileChannel fc = inputStream.getChannel();
            long startOffset = fd.getStartOffset();
            long declaredLength = fd.getLength();
            MappedByteBuffer dictBuffer = null;
            switch (dictType) {
                case IMEngineDef.IM_BLOCK_TYPE_ZH_CAT_DICT_ID:
                    if (this.contactDictBuffer == null) {
                        this.contactDictBuffer = fc.map(FileChannel.MapMode.READ_ONLY,
                                startOffset,
                                declaredLength);
                    }
                    dictBuffer = this.contactDictBuffer;
                    break;
                case IMEngineDef.IM_BLOCK_TYPE_ZH_SYS_DICT_ID:
                    if (this.systemDictBuffer == null) {
                        this.systemDictBuffer = fc.map(FileChannel.MapMode.READ_ONLY,
                                startOffset,
                                declaredLength);
                    }
                    dictBuffer = this.systemDictBuffer;
                    break;
                case IMEngineDef.IM_BLOCK_TYPE_HW_SYS_DICT_ID:
                    if (this.handWritingDictBuffer == null) {
                        this.handWritingDictBuffer = fc.map(FileChannel.MapMode.READ_ONLY,
                                startOffset,
                                declaredLength);
                    }
                    dictBuffer = this.handWritingDictBuffer;
                    break;
                default:
                    break;
            }
            // A mapped buffer is direct, so this check fails only when no buffer was chosen for
            // the type.
            if (dictBuffer != null && dictBuffer.isDirect()) {
                return IMProxy.MapDict(dictBuffer, dictType, priority);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Copies the four default files that are missing, then runs the user-file checker. Because ret
     * &= always evaluates its right side, a failed copy does not skip the later copies or the
     * checker; any failure only makes the final result false.
     */
    public final boolean copyDefaultDicts() {
        boolean ret = true;

        if (!FileHelper.isExistingFile(context.getString(R.string.symbol_dat_file))) {
            ret &= MiscUtils.copyRawResourceToFile(context,
                    R.raw.symbol,
                    context.getString(R.string.symbol_dat_file));
        }
        if (!FileHelper.isExistingFile(context.getString(R.string.symbol_freq_dat_file))) {
            ret &= MiscUtils.copyRawResourceToFile(context,
                    R.raw.symbol_freq,
                    context.getString(R.string.symbol_freq_dat_file));
        }
        if (!FileHelper.isExistingFile(context.getString(R.string.cate_en_lib_file))) {
            ret &= MiscUtils.copyRawResourceToFile(context,
                    R.raw.en_dic_cat_url,
                    context.getString(R.string.cate_en_lib_file));
        }
        if (!FileHelper.isExistingFile(context.getString(R.string.cate_en_cat_mix_trans_file))) {
            ret &= MiscUtils.copyRawResourceToFile(context,
                    R.raw.en_dic_cat_mix_trans,
                    context.getString(R.string.cate_en_cat_mix_trans_file));
        }

        ret &= runDictChecker();

        return ret;
    }

    /**
     * Turns a missing resource or an I/O error from createUserFiles into false.
     */
    private boolean runDictChecker() {
        try {
            return this.checker.createUserFiles();
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public final boolean saveUserData() {
        return this.checker.saveAll();
    }

    /**
     * Returns whatever UserDictManager.clearUserDict returns, so calling it runs that method.
     */
    public final boolean isUpToDate() {
        return this.checker.clearUserDict();
    }
}
