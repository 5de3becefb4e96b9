/*
 * Validates and saves the add/edit phrase dialog. The code must be non-blank, at most 16
 * characters, and free of invalid characters. The phrase must be non-blank and at most 60
 * characters, and the position must not be "0", with a blank position becoming "1". A non-null
 * activity.editingPhrase means an edit, otherwise an add, and each branch rejects duplicates found
 * in phraseMap. An edit that keeps the code is replaced in place; an add or a code-changing edit
 * goes through one delete-then-append path that rebuilds the list.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.PreferenceScreen;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMSCDictItem;

import java.util.Map;

/**
 * 个性短语新增/编辑对话框确认事件监听器
 */
final class PhraseSaveListener implements DialogInterface.OnClickListener {
    final CustomPhraseMgrActivity activity;

    PhraseSaveListener(CustomPhraseMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean dirtFlag = true;
        // dirty is raised on entry. The edit branch clears it, and an add clears it only after a
        // successful append, so an add that fails validation leaves it set.
        activity.dirty = dirtFlag;
        // The code is lowercased before any check, so "AB" and "ab" are stored and compared as the
        // same code.
        String key = activity.inputEdit.getText().toString().toLowerCase();
        if (CustomPhraseMgrActivity.isBlank(key))
        {
            CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_inputstring_not_null));
            return;
        }
        // The limit counts chars of the lowercased code: 16 passes and 17 is rejected.
        if (key.length() > 16)
        {
            CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_inputstring_too_long));
            return;
        }
        if (CustomPhraseMgrActivity.hasInvalidChar(key))
        {
            CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_inputstring_not_contain_invalid_char));
            return;
        }
        String phrase = activity.phraseEdit.getText().toString();

        if (CustomPhraseMgrActivity.isBlank(phrase))
        {
            CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_custompharse_not_null));
            return;
        }
        if (phrase.length() > 60)
        {
            CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_custompharse_too_long));
            return;
        }
        String pos_str = activity.positionEdit.getText().toString();
        // Only text that is exactly "0" after trimming is rejected here. Text that is not a number
        // passes and later falls back to 1 where it is parsed.
        if ("0".equals(pos_str.trim()))
        {
            CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_candpostion_not_zero));
            return;
        }

        if(CustomPhraseMgrActivity.isBlank(pos_str)) {
            // A blank position becomes "1", the same default PhraseEntry uses.
            pos_str = "1";
        }

        CustomPhraseMgrActivity.clearPendingState(activity);
        // dictItem stays null on the add path. The same-code edit branch below reads it, and that
        // branch requires editingPhrase, whose branch here sets dictItem unless it returns early.
        IMSCDictItem dictItem = null;
        if (activity.editingPhrase != null)
        {//编辑已有个性短语
            dirtFlag = false;
            activity.dirty = dirtFlag;
            //如果用户没有更改内容则直接返回
            if (phrase.equals(activity.editingPhrase.phrase)  && key.equals(activity.editingPhrase.encode) && pos_str.equals(String.valueOf(activity.editingPhrase.position)) &&
                    activity.editingPhrase.nineKeyEnabled == activity.digitKbCheck.isChecked() && activity.editingPhrase.fullWidthEnabled == activity.qwertyKbCheck.isChecked())
            {
                // An unchanged edit reports success without touching the dictionary. The position
                // is compared as text, so "01" against a stored 1 counts as a change.
                CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_edit_success, phrase));
                return;
            } else {
                //循环个性短语，检查编辑后是否和其它存在的短语重复
                for (Map.Entry entry : activity.phraseMap.entrySet())
                {
                    PhraseEntry p = (PhraseEntry)entry.getValue();
                    // The entry being edited is skipped by full-field equality, so any other entry
                    // with identical fields is skipped too.
                    if (activity.editingPhrase.equals(p)) {
                        continue;
                    }
                    // Together, the three checks reject the edit when another entry has the same
                    // code and shares the position, the phrase, or both.
                    if (key.equals(p.encode) && pos_str.equals(String.valueOf(p.position)) && !phrase.equals(p.phrase))
                    {
                        CustomPhraseMgrActivity.showToast(activity, activity.getString(R.string.customphrase_tip_phrase_has_exist, new Object[] { p.phrase, "编辑不成功" }));
                        return;
                    }
                    if (key.equals(p.encode) && !pos_str.equals(String.valueOf(p.position)) && phrase.equals(p.phrase))
                    {
                        CustomPhraseMgrActivity.showToast(activity, activity.getString(R.string.customphrase_tip_phrase_has_exist, new Object[] { p.phrase, "编辑不成功" }));
                        return;
                    }
                    if (key.equals(p.encode) && pos_str.equals(String.valueOf(p.position)) && phrase.equals(p.phrase))
                    {
                        CustomPhraseMgrActivity.showToast(activity, activity.getString(R.string.customphrase_tip_phrase_has_exist, new Object[] { p.phrase, "编辑不成功" }));
                        return;
                    }
                }
                // dictItem first describes the old entry, with its old phrase, old code and old
                // keyboard bits. It is the item deleted from the dictionary in the same-code path.
                dictItem = new IMSCDictItem();
                dictItem.mPhrase = activity.editingPhrase.phrase;
                dictItem.mEncode = activity.editingPhrase.encode;
                if (activity.editingPhrase.nineKeyEnabled) {
                    // In mKBType, bit 2 marks nine-key and bit 1 marks full keyboard. &= -3 clears
                    // bit 2 and &= -2 clears bit 1, so both enabled gives 3.
                    dictItem.mKBType |= 2;
                } else {
                    dictItem.mKBType &= -3;
                }
                if (activity.editingPhrase.fullWidthEnabled) {
                    dictItem.mKBType |= 1;
                } else {
                    dictItem.mKBType &= -2;
                }
            }
        } else {//新增
            PreferenceScreen screen = activity.screen;
            // joinKey builds the preference key from phrase, code and position; the long-press
            // listener splits this same key.
            String preKey = CustomPhraseMgrActivity.joinKey(phrase, key, pos_str);

            //在preferenceList中找是否存在相同的候选词或者编码，如果有则直接返回
            if (screen.findPreference(preKey) != null) {
                CustomPhraseMgrActivity.showToast(activity, activity.getString(R.string.customphrase_tip_phrase_has_exist, new Object[] { phrase, "无法添加" }));
                return;
            }
            //在map中找是否存在相同的候选词或者编码，如果有则直接返回
            if (activity.phraseMap.get(phrase + "_" + key) != null)
            {
                // phraseMap is keyed by phrase and code, so the same pair blocks an add whatever
                // its position.
                CustomPhraseMgrActivity.showToast(activity, activity.getString(R.string.customphrase_tip_phrase_has_exist, new Object[] { phrase, "无法添加" }));
                return;
            }
            for (Map.Entry entry : activity.phraseMap.entrySet())
            {
                PhraseEntry p = (PhraseEntry)entry.getValue();
                // Another phrase already holding this code at this position also blocks the add.
                if ((key.equals(p.encode)) && (pos_str.equals(String.valueOf(p.position))))
                {
                    CustomPhraseMgrActivity.showToast(activity, activity.getString(R.string.customphrase_tip_phrase_has_exist, new Object[] { p.phrase, "无法添加" }));
                    return;
                }
            }
        }

        //为true表示新增，false表示编辑，用于选择提示语
        boolean continueEdit = true;
        // Only an edit that keeps its code takes this in-place path. An add, or an edit whose code
        // changed, goes to the delete-then-append branch below.
        if (activity.editingPhrase != null && key.equalsIgnoreCase(activity.editingPhrase.encode))
        {
            // The old item is deleted first; if that fails, nothing changes and the edit-fail tip
            // is shown.
            if (activity.imProxy.IMSCDictDelete(activity.dictId, dictItem)) {
                // The entry is removed from the map before its fields change, because the map key
                // is built from phrase and code; it is re-added after the append.
                CustomPhraseMgrActivity.removePhrase(activity, activity.editingPhrase);
                activity.editingPhrase.phrase = phrase;
                activity.editingPhrase.encode = key;
                try{
                    // A position that is not a number falls back to 1, matching the default.
                    activity.editingPhrase.position = Integer.parseInt(pos_str);
                } catch(Exception e) {
                    activity.editingPhrase.position = 1;
                }
                activity.editingPhrase.nineKeyEnabled = activity.digitKbCheck.isChecked();
                activity.editingPhrase.fullWidthEnabled = activity.qwertyKbCheck.isChecked();

                // The same dictItem is reused to carry the new values, and its keyboard bits are
                // recomputed from the edited flags.
                dictItem.mPhrase = phrase;
                dictItem.mEncode = key;
                try{
                    dictItem.mFixPos = Integer.parseInt(pos_str);
                } catch(Exception e) {
                    dictItem.mFixPos = 1;
                }
                if (activity.editingPhrase.nineKeyEnabled) {
                    dictItem.mKBType |= 2;
                } else {
                    dictItem.mKBType &= -3;
                }
                if (activity.editingPhrase.fullWidthEnabled) {
                    dictItem.mKBType |= 1;
                } else {
                    dictItem.mKBType &= -2;
                }
                // Because of short-circuiting, addPhrase runs only if the append succeeded.
                if (activity.imProxy.IMSCDictAppend(activity.dictId, dictItem) && activity.addPhrase(activity.editingPhrase))
                {
                    if (activity.currentPreference != null)
                    {
                        // The existing row is relabelled in place rather than rebuilding the whole
                        // list.
                        activity.currentPreference.setKey(CustomPhraseMgrActivity.joinKey(phrase, key, pos_str));
                        activity.currentPreference.setTitle(key);

                        StringBuffer sb = new StringBuffer();
                        sb.append("个性短语： " + phrase + "（位置:" + pos_str + "）");
                        sb.append((activity.editingPhrase.nineKeyEnabled ? "●九 " : "○九 ") + (activity.editingPhrase.fullWidthEnabled ? "●全" : "○全"));
                        int totalLenth = sb.toString().length();
                        SpannableStringBuilder spannable = new SpannableStringBuilder(sb.toString());
                        // The summary ends with the nine-key mark, then "九 ", then the full mark,
                        // then "全". For a length L, L-5 is the nine-key mark and L-2 is the full
                        // mark, and both are colored whether filled or hollow.
                        spannable.setSpan(new ForegroundColorSpan(Color.rgb(71, 148, 0)), totalLenth - 2, totalLenth - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//●标为绿色
                        spannable.setSpan(new ForegroundColorSpan(Color.rgb(71, 148, 0)), totalLenth - 5, totalLenth - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        activity.currentPreference.setSummary(spannable);
                    }
                    CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_edit_success, phrase));
                }
                else
                {
                    CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_edit_fail));
                }
            }
            else
            {
                CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_edit_fail));
            }
        }
        else
        {
            //如果编缉个性短语，需要先删除老的
            IMSCDictItem newItem = new IMSCDictItem();
            // For an edit whose code changed, the old phrase and code are deleted from the
            // dictionary and the map. editingPhrase is cleared and continueEdit is set false, so
            // the edit tip is chosen.
            if (activity.editingPhrase != null)
            {
                newItem.mPhrase = activity.editingPhrase.phrase;
                newItem.mEncode = activity.editingPhrase.encode;
                // A null imProxy or a failed delete ends the edit before anything is appended.
                if (activity.imProxy == null || !activity.imProxy.IMSCDictDelete(activity.dictId, newItem))
                {
                    CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_edit_fail));
                    return;
                }
                CustomPhraseMgrActivity.removePhrase(activity, activity.editingPhrase);
                activity.editingPhrase = null;
                continueEdit = false;
            }
            if (activity.imProxy != null)
            {
                //添加
                newItem.mPhrase = phrase;
                // newItem is the same object used for the delete, so phrase and code are
                // overwritten here and its keyboard bits are recomputed below.
                newItem.mEncode = key;
                try{
                    newItem.mFixPos = Integer.parseInt(pos_str); //定位有可能因为用户输入非法值
                } catch(Exception e) {
                    newItem.mFixPos = 1;
                }
                if (activity.digitKbCheck.isChecked()) {
                    newItem.mKBType |= 2;
                } else {
                    newItem.mKBType &= -3;
                }
                if (activity.qwertyKbCheck.isChecked()) {
                    newItem.mKBType |= 1;
                } else {
                    newItem.mKBType &= -2;
                }

                if (activity.imProxy.IMSCDictAppend(activity.dictId, newItem))
                {
                    PhraseEntry p = new PhraseEntry(activity);
                    p.phrase = phrase;
                    p.encode = key;
                    try{
                        p.position = Integer.parseInt(pos_str);
                    }catch(Exception e){
                        p.position = 1;
                    }
                    p.nineKeyEnabled = activity.digitKbCheck.isChecked();
                    p.fullWidthEnabled = activity.qwertyKbCheck.isChecked();

                    activity.addPhrase(p);
                    // An add needs a new row, so the whole list is rebuilt from the map instead of
                    // patching one preference.
                    activity.screen.removeAll();
                    activity.refreshPreferenceList();
                    activity.onContentChanged();
                    dirtFlag = false;
                    // dirty is cleared only after a successful append.
                    activity.dirty = dirtFlag;
                    if (continueEdit) {
                        CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_add_success, p.phrase));
                    } else {
                        CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_edit_success, p.phrase));
                    }
                }
                else
                {
                    CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_add_fail));
                }
            }
        }
        // The count is refreshed on every path that reaches this point, including failed saves;
        // early returns skip it.
        activity.updateCount();
    }
}
