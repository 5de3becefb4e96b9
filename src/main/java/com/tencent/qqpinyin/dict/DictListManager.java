/*
 * Keeps the dictionary list as two lists: system category entries, built once when the singleton
 * is constructed, and user entries that are added or removed later. A single index runs over the
 * system entries first and then the user entries. initDicts asks DictResourceLoader to copy the
 * bundled category files, then passes each new IMDict with its file name to IMProxy.IMGetDictInfo.
 * Changes set a dirty flag that callers read with isDirty and reset with clearDirty.
 * getCateLib1FileName reads the static context, so it works only after getInstance has run once.
 */
package com.tencent.qqpinyin.dict;

import android.content.Context;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.server.IMProxy;

import java.io.File;
import java.util.ArrayList;

public final class DictListManager {
    /**
     * Static and set by the constructor; getCateLib1FileName depends on it being set.
     */
    private static Context mContext = null;
    private static DictListManager INSTANCE = null;
    private IMProxy mProxy;
    private ArrayList mUsrDicts = null;
    private ArrayList mSysDicts = null;
    /**
     * Set by add, remove and enable changes so callers can tell when the list needs saving; reset
     * only by clearDirty.
     */
    private boolean bDirty = false;

    public static String getCateLib1FileName() {
        return mContext.getString(R.string.cate_lib1_file);
    }

    private DictListManager(Context context) {

        mContext = context;
        mUsrDicts = new ArrayList();
        mSysDicts = new ArrayList();
        this.mProxy = IMProxy.GetInstance();
        this.initDicts();
    }

    /**
     * The first call's context is kept; contexts passed on later calls are ignored. There is no
     * locking around the null check.
     */
    public static DictListManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DictListManager(context);
        }
        return INSTANCE;
    }

    private void initDicts(){
        // Calling getInstance first stores the context in the loader, which copyCategoryDicts
        // reads from its static field.
        DictResourceLoader dictResourceLoader = DictResourceLoader.getInstance(DictListManager.mContext);
        dictResourceLoader.copyCategoryDicts();
        int defaultCateNum = DictListManager.mContext.getResources().getInteger(R.integer.default_cate_num);

        // Only slots 0 and 1 get a file name; any slot past 1 keeps the empty name, type 1 and
        // deletable.
        for(int i = 0;i < defaultCateNum;i++){
            // Defaults for any slot past 1: empty file name, type 1, deletable.
            int type = 1;
            boolean delabled = true;
            String fileName = "";
            switch (i) {
                case 0:
                    fileName = mContext.getString(R.string.cate_lib1_file);
                    type = 3;
                    delabled = true;
                    break;
                case 1:
                    fileName = mContext.getString(R.string.cate_lib2_file);
                    type = 2;
                    delabled = false;
                    break;
            }
            // The second constructor argument is the enabled flag (same order as addDict), so
            // every system entry starts enabled.
            IMDict imDict = new IMDict(fileName, true, delabled, type);

            this.mProxy.IMGetDictInfo(fileName, imDict);
            mSysDicts.add(imDict);
        }
    }

    /**
     * Indexes below the system count return system entries; the rest are shifted into the user
     * list. Example: 2 system and 3 user entries, i = 3 returns user entry 3 - 2 = 1, and i = 5
     * returns null.
     */
    public final IMDict getDict(int i) {

        if (i >= 0 && i < this.mSysDicts.size()) {
            return (IMDict) this.mSysDicts.get(i);
        }
        if (i < this.getDictCount()) {
            return (IMDict) this.mUsrDicts.get(i - this.mSysDicts.size());
        }

        return null;
    }

    /**
     * Searches user entries only, so system entries can't be removed here. The first name match
     * has its backing file deleted if present and is dropped from the list. The dirty flag is set
     * before the search, so a call that finds nothing still leaves isDirty true.
     */
    public final boolean removeDict(String dictName) {
        bDirty = true;
        for (int i = 0; i < mUsrDicts.size(); i++) {
            IMDict dict = (IMDict) mUsrDicts.get(i);
            if (dict.dictName.equals(dictName)) {
                String delFileName = ((IMDict) this.mUsrDicts.get(i)).fileName;
                File delFile = new File(delFileName);

                if (delFile.exists()) {
                    delFile.delete();
                }
                mUsrDicts.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * System entries are searched before user entries, and the first name match decides the
     * result. Returns true, and marks dirty, only when the flag actually changes; setting the same
     * value again returns false.
     */
    public final boolean setDictEnabled(String dictName, boolean enable) {
        for (int i = 0; i < mSysDicts.size(); i++) {
            IMDict dict = (IMDict) mSysDicts.get(i);
            if (dict.dictName.equals(dictName)) {
                if (((IMDict) mSysDicts.get(i)).enabled != enable) {
                    ((IMDict) mSysDicts.get(i)).enabled = enable;
                    bDirty = true;
                    return true;
                }
                return false;
            }
        }
        for (int i = 0; i < mUsrDicts.size(); i++) {
            IMDict dict = (IMDict) mUsrDicts.get(i);
            if (dict.dictName.equals(dictName)) {
                if (((IMDict) mUsrDicts.get(i)).enabled != enable) {
                    ((IMDict) mUsrDicts.get(i)).enabled = enable;
                    bDirty = true;
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Reads engine info only when the file exists; if dictName is still empty afterwards, nothing
     * is added and false is returned. A system entry matching by name or file name is replaced by
     * the new entry, which keeps the old entry's type, deletable and enabled flags. A user entry
     * matching by name is replaced, or else the entry is appended.
     */
    public final boolean addDict(String fileName, boolean enabled, boolean delabled, int dictType) {
        IMDict dict = new IMDict(fileName, enabled, delabled, dictType);
        boolean flag = new File(fileName).exists();
        if (flag) {
            this.mProxy.IMGetDictInfo(fileName, dict);
        }

        if (!dict.dictName.equals("")) {
            for (int i = 0; i < mSysDicts.size(); i++) {
                IMDict imDict = (IMDict) mSysDicts.get(i);
                flag = imDict.dictName.equals(dict.dictName);
                if (flag || ((IMDict) this.mSysDicts.get(i)).fileName.equals(fileName)) {
                    int type = ((IMDict) mSysDicts.get(i)).type;
                    boolean isdelabled = ((IMDict) mSysDicts.get(i)).delabled;
                    boolean isenabled = ((IMDict) mSysDicts.get(i)).enabled;
                    dict.type = type;
                    dict.delabled = isdelabled;
                    dict.enabled = isenabled;

                    mSysDicts.set(i, dict);
                    this.bDirty = true;
                    return true;
                }
            }
            for (int i = 0; i < this.mUsrDicts.size(); i++) {
                flag = ((IMDict) mUsrDicts.get(i)).dictName.equals(dict.dictName);
                if (flag) {
                    // Replacing a user entry returns without setting the dirty flag, unlike the
                    // other two branches.
                    this.mUsrDicts.set(i, dict);
                    return true;
                }
            }

            this.mUsrDicts.add(dict);
            this.bDirty = true;
            return true;
        }
        return false;
    }

    /**
     * Only system indexes give a file name; user indexes and out-of-range values give null.
     */
    public final String getDictFileName(int i) {
        if (i >= 0 && i < this.mSysDicts.size()) {
            return ((IMDict) this.mSysDicts.get(i)).fileName;
        }
        return null;
    }

    /**
     * Leaves the dirty flag and the user dictionary files untouched.
     */
    public final void clearUserDicts() {
        mUsrDicts.clear();
    }

    public final boolean hasUserDict(String dictName) {
        boolean result = false;
        for (int i = 0; i < this.mUsrDicts.size(); i++) {
            if (((IMDict) this.mUsrDicts.get(i)).dictName.equals(dictName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public final int getDictCount() {
        return this.mSysDicts.size() + this.mUsrDicts.size();
    }

    public final void clearDirty() {
        bDirty = false;
    }

    public final boolean isDirty() {
        return bDirty;
    }
}
