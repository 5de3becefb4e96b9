/*
 * Handles the confirm click of the phrase dialog: it checks the code, phrase and position fields,
 * then either adds a phrase or edits the one in the fragment's editingEntry. Each change is
 * written to the input-method dictionary through imProxy and mirrored in the fragment's entries
 * map and preference list. An edit that keeps the code deletes the old dictionary item, updates
 * editingEntry in place and re-appends it. An add, or an edit that changes the code, deletes any
 * old item, clears editingEntry, appends a new item and rebuilds the whole list. Paths that pass
 * the checks end in updateCount.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMSCDictItem;

import java.util.Map;

/**
 * 保存短语的监听器
 *
 */
final class PhraseSaveListener implements DialogInterface.OnClickListener {
    /**
     * 本监听器所属的个性短语管理页
     */
    final CustomPhraseMgrFragment fragment;

    PhraseSaveListener(CustomPhraseMgrFragment context) {
        this.fragment = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Set before any check, so every early return on invalid input leaves dirty true; the edit
        // branch and a successful add or edit reset it to false.
        this.fragment.dirty = true;
        // Lowercasing happens before the length and character checks, so stored codes and the
        // duplicate comparisons below always see the lowercase form.
        String inputString = this.fragment.inputStringEdit.getText().toString().toLowerCase();// 输入编码一律转成小写
        if (CustomPhraseMgrFragment.isBlank(inputString)) {
            CustomPhraseMgrFragment.showTip(
                    this.fragment,
                    this.fragment
                            .getString(R.string.customphrase_tip_inputstring_not_null));
            return;
        }
        // Length counts UTF-16 chars: 16 is accepted, 17 is rejected.
        if (inputString.length() > 16) {
            CustomPhraseMgrFragment.showTip(
                    this.fragment,
                    this.fragment
                            .getString(R.string.customphrase_tip_inputstring_too_long));
            return;
        }

        if (CustomPhraseMgrFragment.containsInvalidChar(inputString)) {
            CustomPhraseMgrFragment
                    .showTip(
                            this.fragment,
                            this.fragment
                                    .getString(R.string.customphrase_tip_inputstring_not_contain_invalid_char));
            return;
        }

        String customPhrase = this.fragment.phraseEdit.getText().toString();
        if (CustomPhraseMgrFragment.isBlank(customPhrase)) {
            CustomPhraseMgrFragment.showTip(
                    this.fragment,
                    this.fragment
                            .getString(R.string.customphrase_tip_custompharse_not_null));
            return;
        }
        if (customPhrase.length() > 60) {
            CustomPhraseMgrFragment.showTip(
                    this.fragment,
                    this.fragment
                            .getString(R.string.customphrase_tip_custompharse_too_long));
            return;
        }

        String candPositionString = this.fragment.candPositionEdit.getText().toString();
        // Trimming applies only to this check, so " 0 " is rejected, but the position string
        // itself stays untrimmed for the comparisons and parsing below.
        if ("0".equals(candPositionString.trim())) {// 候选位置不能是0
            CustomPhraseMgrFragment.showTip(this.fragment, this.fragment
                    .getString(R.string.customphrase_tip_candpostion_not_zero));
            return;
        }

        // A blank position becomes "1". A value with spaces, such as " 3", keeps them, so the
        // later Integer.parseInt calls fall back to 1.
        if (CustomPhraseMgrFragment.isBlank(candPositionString)) {
            candPositionString = "1";
        }

        CustomPhraseMgrFragment.applyChanges(this.fragment);
        IMSCDictItem dictItem = null;
        // Edit mode: first the unchanged case, then conflicts with other entries, then a
        // dictionary item describing the old phrase for deletion.
        if (this.fragment.editingEntry != null) {
            // 编辑个性短语
            this.fragment.dirty = false;
            // Positions are compared as strings, so a stored 2 matches "2" but not "02", which
            // counts as a change.
            if (customPhrase.equals(this.fragment.editingEntry.phrase)
                    && inputString.equals(this.fragment.editingEntry.code)
                    && candPositionString.equals(String
                            .valueOf(this.fragment.editingEntry.position))
                    && this.fragment.editingEntry.jiuMode == this.fragment.digitKbCheckBox
                            .isChecked()
                    && this.fragment.editingEntry.quanMode == this.fragment.qwertyKbCheckBox
                            .isChecked()) {
                // 内容没修改，也算编辑成功
                CustomPhraseMgrFragment.showTip(
                        this.fragment,
                        this.fragment.getString(
                                R.string.customphrase_tip_edit_success,
                                customPhrase));
                return;
            }

            // Skipping uses value equality, so any other entry with exactly the same fields as
            // editingEntry is skipped too.
            for (Map.Entry<String, PhraseEntry> it : this.fragment.entries
                    .entrySet()) {
                PhraseEntry entry = it.getValue();
                if (this.fragment.editingEntry.equals(entry)) {
                    continue;
                }
                // Taken together, the three branches reject the edit when another entry has the
                // same code and also the same position or the same phrase; the same code with a
                // different position and phrase is allowed.
                if ((inputString.equals(entry.code))
                        && (candPositionString
                                .equals(String.valueOf(entry.position)))
                        && (!customPhrase.equals(entry.phrase))) {// 新的编码跟候选位置和另外一个个性短语相同，并且内容不同
                    CustomPhraseMgrFragment.showExistsTip(
                            this.fragment,
                            this.fragment.getString(
                                    R.string.customphrase_tip_phrase_has_exist,
                                    entry.phrase, "编辑不成功"));
                    return;
                } else if (inputString.equals(entry.code)
                        && !candPositionString.equals(String
                                .valueOf(entry.position))
                        && customPhrase.equals(entry.phrase)) {// 新的编码，换了个位置，并且内容跟另外一个个性短语相同
                    CustomPhraseMgrFragment.showExistsTip(
                            this.fragment,
                            this.fragment.getString(
                                    R.string.customphrase_tip_phrase_has_exist,
                                    entry.phrase, "编辑不成功"));
                    return;
                } else if (inputString.equals(entry.code)
                        && candPositionString.equals(String
                                .valueOf(entry.position))
                        && customPhrase.equals(entry.phrase)) {
                    CustomPhraseMgrFragment.showExistsTip(
                            this.fragment,
                            this.fragment.getString(
                                    R.string.customphrase_tip_phrase_has_exist,
                                    entry.phrase, "编辑不成功"));
                    return;
                }
            }
            // 删掉老的个性短语，加上新的个性短语
            dictItem = new IMSCDictItem();
            dictItem.mPhrase = this.fragment.editingEntry.phrase;// 删除原来的个性短语
            dictItem.mEncode = this.fragment.editingEntry.code;

            if (this.fragment.editingEntry.jiuMode) {
                dictItem.mKBType |= 2;
            } else {
                dictItem.mKBType &= (~2);
            }

            if (this.fragment.editingEntry.quanMode) {
                dictItem.mKBType |= 1;
            } else {
                dictItem.mKBType &= (~1);
            }
        } else {
            // 添加个性短语
            if (this.fragment.preferenceScreen
                    .findPreference(CustomPhraseMgrFragment.makeKey(
                            customPhrase, inputString, candPositionString)) != null) {
                CustomPhraseMgrFragment.showExistsTip(this.fragment,
                        this.fragment.getString(
                                R.string.customphrase_tip_phrase_has_exist,
                                customPhrase, "无法添加"));
                return;
            }

            // Map keys join phrase and code with an underscore, e.g. phrase "你好" with code "nh"
            // gives "你好_nh".
            if (this.fragment.entries.get(customPhrase + "_" + inputString) != null) {
                CustomPhraseMgrFragment.showExistsTip(this.fragment,
                        this.fragment.getString(
                                R.string.customphrase_tip_phrase_has_exist,
                                customPhrase, "无法添加"));
                return;
            }
            for (Map.Entry<String, PhraseEntry> it : this.fragment.entries
                    .entrySet()) {
                PhraseEntry entry = it.getValue();
                if (inputString.equals(entry.code)
                        && (candPositionString.equals(String
                                .valueOf(entry.position)))) {
                    // 新的编码跟候选位置和另外一个个性短语相同
                    CustomPhraseMgrFragment.showExistsTip(
                            this.fragment,
                            this.fragment.getString(
                                    R.string.customphrase_tip_phrase_has_exist,
                                    entry.phrase, "无法添加"));
                    return;
                }
            }
        }

        // 编码没有改变：在原词条上修改
        if (this.fragment.editingEntry != null
                && inputString
                        .equalsIgnoreCase(this.fragment.editingEntry.code)) {
            if (!this.fragment.imProxy.IMSCDictDelete(
                    this.fragment.dictId, dictItem)) {
                CustomPhraseMgrFragment.showTip(this.fragment,
                        this.fragment
                                .getString(R.string.customphrase_tip_edit_fail));
            } else {
                // Removal happens before the fields below change, so it still sees the entry's old
                // phrase, code and position.
                CustomPhraseMgrFragment.removeEntry(this.fragment,
                        this.fragment.editingEntry);
                this.fragment.editingEntry.phrase = customPhrase;
                this.fragment.editingEntry.code = inputString;
                try {
                    this.fragment.editingEntry.position = Integer
                            .parseInt(candPositionString);
                } catch (Exception ex) {
                    this.fragment.editingEntry.position = 1;
                }

                this.fragment.editingEntry.jiuMode = this.fragment.digitKbCheckBox
                        .isChecked();
                this.fragment.editingEntry.quanMode = this.fragment.qwertyKbCheckBox
                        .isChecked();
                // dictItem still carries the old keyboard bits, so both bits are recomputed from
                // the new flags below.
                dictItem.mPhrase = customPhrase;
                dictItem.mEncode = inputString;
                try {
                    dictItem.mFixPos = Integer.parseInt(candPositionString);
                } catch (Exception ex) {
                    dictItem.mFixPos = 1;
                }

                if (this.fragment.editingEntry.jiuMode) {
                    dictItem.mKBType |= 2;
                } else {
                    dictItem.mKBType &= (~2);
                }

                if (this.fragment.editingEntry.quanMode) {
                    dictItem.mKBType |= 1;
                } else {
                    dictItem.mKBType &= (~1);
                }
                // addEntry runs only if the append succeeds. On either failure only the failure
                // tip is shown, and the earlier delete and removeEntry stay in effect.
                if (!this.fragment.imProxy.IMSCDictAppend(
                        this.fragment.dictId, dictItem)
                        || !this.fragment
                                .addEntry(this.fragment.editingEntry)) {
                    CustomPhraseMgrFragment.showTip(this.fragment,
                            this.fragment
                                    .getString(R.string.customphrase_tip_edit_fail));
                } else {
                    // The selected row is updated in place, new key, title and summary, instead of
                    // rebuilding the whole list as the add path does.
                    if (this.fragment.selectedPreference != null) {
                        this.fragment.selectedPreference.setKey(CustomPhraseMgrFragment
                                .makeKey(customPhrase, inputString,
                                        candPositionString));

                        this.fragment.selectedPreference.setTitle(inputString);
                        StringBuffer summary = new StringBuffer();
                        summary.append("个性短语： " + customPhrase + "（位置:"
                                + candPositionString + "）");
                        String jiuModeFlag = (this.fragment.editingEntry.jiuMode ? "●九 "
                                : "○九 ");
                        String quanModeFlag = (this.fragment.editingEntry.quanMode ? "●全"
                                : "○全");

                        summary.append((jiuModeFlag + quanModeFlag));

                        // The summary ends with "●九 ●全" (5 chars), so len-5..len-4 covers the
                        // nine-key circle and len-2..len-1 the full-keyboard circle. Both get the
                        // same green whether filled or hollow.
                        int len = summary.toString().length();
                        SpannableStringBuilder builder = new SpannableStringBuilder(
                                summary.toString());
                        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(
                                Color.rgb(71, 148, 0));

                        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(
                                Color.rgb(71, 148, 0));
                        builder.setSpan(foregroundColorSpan1, (len - 2), (len - 1),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(foregroundColorSpan2, (len - 5), (len - 4),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        this.fragment.selectedPreference.setSummary(builder);
                    }

                    CustomPhraseMgrFragment.showTip(this.fragment,
                            this.fragment.getString(
                                    R.string.customphrase_tip_edit_success, customPhrase));
                }
            }
        } else {// 添加新的个性短语（编辑时先删除原来的）
            // Reached for a new phrase, or for an edit whose code changed; brandNew only selects
            // the add or the edit success tip.
            boolean brandNew = true;
            // A fresh item replaces the edit-mode one, and the delete below sets only its phrase
            // and code.
            dictItem = new IMSCDictItem();
            if (this.fragment.editingEntry != null) {
                brandNew = false;

                dictItem.mPhrase = this.fragment.editingEntry.phrase;// 删除原来的个性短语
                dictItem.mEncode = this.fragment.editingEntry.code;
                if (this.fragment.imProxy == null
                        || !this.fragment.imProxy.IMSCDictDelete(
                                this.fragment.dictId, dictItem)) {
                    CustomPhraseMgrFragment.showTip(
                            this.fragment,
                            this.fragment
                                    .getString(R.string.customphrase_tip_edit_fail));
                    return;
                }
                CustomPhraseMgrFragment.removeEntry(this.fragment,
                        this.fragment.editingEntry);
                // Clearing editingEntry makes the rest of this branch, and later clicks, treat the
                // phrase as newly added.
                this.fragment.editingEntry = null;
            }
            // With no imProxy nothing is appended and no tip is shown, but control still reaches
            // updateCount.
            if (this.fragment.imProxy != null) {
                dictItem.mPhrase = customPhrase;
                dictItem.mEncode = inputString;
                try {
                    dictItem.mFixPos = Integer.parseInt(candPositionString);
                } catch (Exception ex) {
                    dictItem.mFixPos = 1;
                }

                // Here the keyboard bits come straight from the checkboxes, since no edited entry
                // remains to copy them from.
                if (this.fragment.digitKbCheckBox.isChecked()) {
                    dictItem.mKBType |= 2;
                } else {
                    dictItem.mKBType &= (~2);
                }

                if (this.fragment.qwertyKbCheckBox.isChecked()) {
                    dictItem.mKBType |= 1;
                } else {
                    dictItem.mKBType &= (~1);
                }

                if (!this.fragment.imProxy.IMSCDictAppend(
                        this.fragment.dictId, dictItem)) {
                    CustomPhraseMgrFragment.showTip(this.fragment,
                            this.fragment
                                    .getString(R.string.customphrase_tip_add_fail));
                } else {
                    PhraseEntry entry = new PhraseEntry(this.fragment);
                    entry.phrase = customPhrase;
                    entry.code = inputString;
                    try {
                        entry.position = Integer.parseInt(candPositionString);
                    } catch (Exception ex) {
                        // An unparsable position gives 1 in the local entry, matching the
                        // dictionary item above.
                        entry.position = 1;
                    }
                    entry.jiuMode = this.fragment.digitKbCheckBox.isChecked();
                    entry.quanMode = this.fragment.qwertyKbCheckBox.isChecked();
                    this.fragment.addEntry(entry);
                    // The list is rebuilt from scratch after addEntry, whose result is not checked
                    // on this path.
                    this.fragment.preferenceScreen.removeAll();
                    this.fragment.populatePreferences();
                    this.fragment.dirty = false;
                    if (brandNew) {
                        CustomPhraseMgrFragment.showTip(
                                this.fragment,
                                this.fragment.getString(
                                                R.string.customphrase_tip_add_success,
                                                entry.phrase));
                    } else {
                        CustomPhraseMgrFragment.showTip(
                                this.fragment,
                                this.fragment.getString(
                                                R.string.customphrase_tip_edit_success,
                                                entry.phrase));
                    }
                }
            }
        }

        // Runs after every path that does not return early, including ones that only showed a
        // failure tip.
        this.fragment.updateCount();
    }
}
