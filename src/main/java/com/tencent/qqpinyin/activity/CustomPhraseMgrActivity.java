/*
 * Lists, adds, edits and deletes user phrases kept in a phrase dictionary opened through IMProxy,
 * shown as a preference screen. onCreate reads every dictionary item into PhraseEntry objects held
 * twice: in phraseMap by phrase_encode for lookups, and in categoryMap, grouped by the first
 * character of the encoding, to build one PreferenceCategory per group. Each preference key joins
 * phrase, encoding and position with a separator, and the click, context menu and delete code
 * split that key to find the entry again. The edit dialog is held open through a reflected showing
 * flag until it is set back; onPause closes the dictionary manager and flags settings for restart.
 */
package com.tencent.qqpinyin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.server.IMSCDictItem;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CustomPhraseMgrActivity extends PreferenceActivity
        implements Preference.OnPreferenceClickListener {

    /**
     * Category label to list of PhraseEntry; a TreeMap, so refreshPreferenceList adds categories
     * in sorted key order.
     */
    private Map categoryMap = new TreeMap();
    /**
     * Keyed by phrase + _ + encoding, so one phrase may appear under several encodings but each
     * pair only once.
     */
    Map<String, PhraseEntry> phraseMap = new HashMap<String, PhraseEntry>();
    boolean dirty = false;
    PreferenceScreen screen;
    IMProxy imProxy;
    /**
     * Handle returned by IMInitSCDictMgr in onCreate and passed to every later dictionary call.
     */
    int dictId;
    Preference currentPreference;
    /**
     * Entry being edited; whether it is null chooses which of the two dialog titles is shown.
     */
    PhraseEntry editingPhrase;

    EditText phraseEdit;
    EditText inputEdit;
    EditText positionEdit;
    CheckBox digitKbCheck;
    CheckBox qwertyKbCheck;
    private View dialogView;
    private AlertDialog editDialog;

    private ListView listView;
    private Button addButton;
    private TextView countLabel;

    // 拼出偏好项的key：短语、编码、位置
    static String joinKey(String phrase, String encode, String position) {
        // Separator is a space, one fixed character and a space; refreshPreferenceList builds keys
        // the same way and deleteCurrentPhrase and fillEditFields split on the same text, so all
        // must change together. Phrase hi, encode nh, position 2 splits back into hi, nh and 2.
        return phrase + " \u30ba " + encode + " \u30ba " + position;
    }

    static void showToast(CustomPhraseMgrActivity activity, String msg) {
        // Null or blank messages show nothing.
        if (!isBlank(msg)) {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        }
    }

    static void showTip(CustomPhraseMgrActivity activity, String msg) {
        new QAlertDialog(activity).setIcon(R.drawable.icon).setTitle(R.string.customphrase_tip_title).setMessage(msg)
                .setNegativeButton(R.string.customphrase_del_dialog_button_sure, new NoOpClickListener(activity))
                .show();
    }

    // 编码只允许a-z和2-9，含其他字符时返回true
    static boolean hasInvalidChar(String s) {
        boolean invalid = false;
        if (s != null && s.length() > 0) {
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                // Null or empty input counts as valid; uppercase letters, 0, 1 and punctuation are
                // invalid, so ab1 returns true at the 1.
                if ((ch < 'a' || ch > 'z') && (ch < '2' || ch > '9')) {
                    return true;
                }
            }
        }
        return invalid;
    }

    // 从词库和列表中删除当前选中的短语
    static boolean deleteCurrentPhrase(CustomPhraseMgrActivity activity) {
        boolean removed = false;
        // Key parts are phrase, encoding and position.
        String[] data = activity.currentPreference.getKey().split(" \u30ba ");
        // With an encoding present, the item is first deleted from the engine dictionary, and the
        // preference is removed only if that delete succeeds.
        if (data.length > 2 && data[1].length() > 0) {
            IMSCDictItem item = new IMSCDictItem();
            item.mPhrase = data[0];
            item.mEncode = data[1];
            if (activity.imProxy != null && activity.imProxy.IMSCDictDelete(activity.dictId, item)) {
                // The category is found by the key categoryOf gives for the encoding, the same key
                // refreshPreferenceList assigned to it.
                PreferenceCategory cat = (PreferenceCategory) activity.currentPreference.getPreferenceManager()
                        .findPreference(categoryOf(data[1]));
                // The last phrase of a category takes the whole category with it, so no empty
                // heading stays on screen.
                if (cat.getPreferenceCount() <= 1) {
                    removed = activity.screen.removePreference(cat);
                } else {
                    removed = cat.removePreference(activity.currentPreference);
                }
            }
        } else {
            // Keys with fewer than three parts or an empty encoding are only removed from the
            // screen, with no dictionary call.
            removed = activity.screen.removePreference(activity.currentPreference);
        }
        // The in-memory maps are updated only after an on-screen removal succeeded, and only for
        // the entry held in editingPhrase.
        if (removed && activity.editingPhrase != null) {
            activity.removePhrase(activity.editingPhrase);
        }
        return removed;
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        if (currentPreference != null && screen != null) {
            // Item 100 opens the edit dialog for the pressed phrase; item 101 asks for
            // confirmation before the delete listener runs. Without a selected preference and a
            // screen, the menu falls through to the superclass.
            switch (item.getItemId()) {
                case 100:
                    fillEditFields();
                    break;
                case 101:
                    new QAlertDialog(this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.customphrase_del_dialog_title)
                            .setMessage(R.string.customphrase_del_dialog_msg)
                            .setNegativeButton(
                                    R.string.customphrase_del_dialog_button_cancel,
                                    new PhraseCancelListener(this))
                            .setPositiveButton(
                                    R.string.customphrase_del_dialog_button_sure,
                                    new PhraseDeleteListener(this)).show();
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.customphrase);
        setContentView(R.layout.customphraselayout);
        addButton = (Button) findViewById(R.id.add_button);
        screen = this.getPreferenceScreen();
        //读取相关个性短语
        imProxy = IMProxy.GetInstance();
        if (imProxy != null) {
            // The dictionary is opened by the name in py_spec_cand, and its items are read by
            // index from 0 to total-1.
            dictId = imProxy.IMInitSCDictMgr(getString(R.string.py_spec_cand));
            int total = imProxy.IMGetSCDictTotal(dictId);
            // One IMSCDictItem is reused for every read; its values are assigned to a new
            // PhraseEntry each time.
            IMSCDictItem item = new IMSCDictItem();
            for (int i = 0; i < total; i++) {
                imProxy.IMGetSCDictItem(dictId, i, item);
                PhraseEntry e = new PhraseEntry(this);
                e.phrase = item.mPhrase;
                e.encode = item.mEncode;
                e.position = item.mFixPos;
                // Bit 0x01 of mKBType sets fullWidthEnabled and bit 0x02 sets nineKeyEnabled;
                // mKBType 3 sets both, 0 neither.
                if ((item.mKBType & 0x01) == 0x01) {
                    e.fullWidthEnabled = true;
                }
                if ((item.mKBType & 0x02) == 0x02) {
                    e.nineKeyEnabled = true;
                }
                this.addPhrase(e);
            }
        }
        // The list is built once, after all items are loaded.
        this.refreshPreferenceList();

        this.screen.setOnPreferenceClickListener(this);
        //添加上下文菜单
        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnCreateContextMenuListener(new PhraseContextMenuListener(this));
        listView.setOnItemLongClickListener(new PhraseItemLongClickListener(this));

        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog view is inflated once and reused by every add and edit.
        dialogView = factory.inflate(R.layout.custompharsedialog, null);
        phraseEdit = (EditText) dialogView.findViewById(R.id.custom_phrase);
        inputEdit = (EditText) dialogView.findViewById(R.id.input_string);
        positionEdit = (EditText) dialogView.findViewById(R.id.cand_position);
        digitKbCheck = (CheckBox) dialogView.findViewById(R.id.digitkb_checkbox);
        qwertyKbCheck = (CheckBox) dialogView.findViewById(R.id.qwertykb_checkbox);

        phraseEdit.setOnFocusChangeListener(new PhraseFieldFocusListener(this));
        inputEdit.setOnFocusChangeListener(new PhraseSecondFieldFocusListener(this));
        positionEdit.setOnFocusChangeListener(new PhraseThirdFieldFocusListener(this));

        addButton.setOnClickListener(new PhraseAddClickListener(this));
        countLabel = (TextView) findViewById(R.id.customphrase_count_label);
        updateCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dictionary manager is closed on every pause; onResume opens it again by the same
        // name.
        if (imProxy != null) {
            imProxy.IMTerminateSCDictMgr(dictId);
        }
        // Settings are flagged as needing a restart and as changed, then committed.
        ConfigSettings.getInstance().setNeedRestart(true);
        ConfigSettings.getInstance().markChanged();
        ConfigSettings.getInstance().commit();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The clicked preference becomes the target of fillEditFields.
        currentPreference = preference;
        fillEditFields();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (imProxy != null) {
            imProxy.IMInitSCDictMgr(getString(R.string.py_spec_cand));
        }
    }

    private Field showingField;

    final void showEditDialog() {
        // The dialog is created and shown on first use and only reshown later, so the same dialog
        // and view serve every add and edit.
        if (editDialog == null) {
            editDialog = new QAlertDialog(this)
                    .setTitle(R.string.customphrase_dialog_title)
                    .setNegativeButton(R.string.customphrase_del_dialog_button_cancel,
                            new PhraseDialogCancelListener(this)).setPositiveButton(
                    R.string.customphrase_dialog_button_sure,
                    new PhraseSaveListener(this)).create();
            editDialog.setView(dialogView);
            editDialog.setOnKeyListener(new PhraseDialogKeyListener(this));
            editDialog.show();
            editDialog.setOnDismissListener(new PhraseDialogDismissListener(this));
        } else {
            if (!editDialog.isShowing()) {
                editDialog.show();
            }
        }
        // The title is chosen after showing, each time, from whether an entry is being edited.
        if (editDialog != null) {
            if (editingPhrase != null) {
                editDialog.setTitle(getString(R.string.customphrase_dialog_title, "编辑"));
            } else {
                editDialog.setTitle(getString(R.string.customphrase_dialog_title, "添加"));
            }
        }
        // 反射获取“mShowing”变量
        if (editDialog != null && showingField == null) {
            try {
                // The field is read from the superclass of the dialog's runtime class and cached;
                // if the lookup fails it stays null and setDialogShowing does nothing.
                showingField = editDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                showingField.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 设置为false
        setDialogShowing(false);
        // 让输入框获得焦点并将光标移动至末尾
        if (inputEdit != null) {
            inputEdit.requestFocus();
            if (inputEdit.getText().toString() != null) {
                inputEdit.setSelection(inputEdit.getText().toString().length());
            }
        }
    }

    static void removePhrase(CustomPhraseMgrActivity activity, PhraseEntry e) {
        activity.removePhrase(e);
    }

    /**
     * The fields passed validation: the showing flag is set back so the dialog closes after the
     * click.
     */
    static void clearPendingState(CustomPhraseMgrActivity activity) {
        activity.setDialogShowing(true);
    }

    /**
     * Sets the showing flag back first, so that dismiss really closes the dialog.
     */
    final void dismissEditDialog() {
        setDialogShowing(true);
        if (editDialog != null) {
            editDialog.dismiss();
        }
    }

    private void removePhrase(PhraseEntry e) {
        // Nothing happens unless the phrase_encode key is present; the entry is then removed from
        // phraseMap and, matched by equals, from its category list.
        if (phraseMap.get(e.phrase + "_" + e.encode) != null) {
            phraseMap.remove(e.phrase + "_" + e.encode);
            String cat = categoryOf(e.encode);
            if (cat != null && categoryMap.get(cat) != null) {
                List l = (List) categoryMap.get(cat);
                l.remove(e);
            }
        }
    }

    /**
     * While the flag is false the dialog counts as not showing, so a button click does not close
     * it; true restores normal closing.
     */
    private void setDialogShowing(boolean showing) {
        if (showingField != null && editDialog != null) {
            try {
                showingField.setBoolean(editDialog, showing);
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }
    }

    final void refreshPreferenceList() {
        // Categories are appended to the screen in TreeMap order; an empty list adds no heading.
        for (Iterator iter = categoryMap.entrySet().iterator();
                iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            String category = (String) entry.getKey();
            PreferenceCategory cat = new PreferenceCategory(this);
            cat.setKey(category);
            cat.setTitle((String) entry.getKey());
            List phrases = (List) entry.getValue();
            if (phrases.size() > 0) {
                screen.addPreference(cat);
                // Sorts each category list in place by its natural ordering, so categoryMap keeps
                // that order too.
                Collections.sort(phrases);
                for (Iterator iter1 = phrases.iterator(); iter1.hasNext();) {
                    PhraseEntry phrase = (PhraseEntry) iter1.next();
                    // Filled and empty markers for the nine-key and full-width flags; both flags
                    // set gives ●九 ●全.
                    String kbInfo = (phrase.nineKeyEnabled ? "●九 " : "○九 ")
                            + (phrase.fullWidthEnabled ? "●全" : "○全");
                    // Same key layout as joinKey.
                    String key = phrase.phrase + " \u30ba " + phrase.encode
                            + " \u30ba " + phrase.position;
                    String title = phrase.encode;
                    String summary = "个性短语： " + phrase.phrase + "（位置:"
                            + phrase.position + "）" + kbInfo;
                    Paint paint = new Paint();
                    paint.setTextSize(16);
                    Preference pref = new Preference(this);
                    pref.setLayoutResource(R.layout.customphrase_preference_item);

                    pref.setKey(key);
                    pref.setTitle(title);

                    // The summary ends with the five kbInfo characters, so pos-5 and pos-2 are the
                    // two marker symbols; each span colours just that one character green.
                    int pos = summary.length();
                    SpannableStringBuilder spannableSummary = new SpannableStringBuilder(summary);
                    spannableSummary.setSpan(new ForegroundColorSpan(Color.rgb(71, 148, 0)),
                            pos - 2, pos - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableSummary.setSpan(new ForegroundColorSpan(Color.rgb(71, 148, 0)),
                            pos - 5, pos - 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pref.setSummary(spannableSummary);
                    pref.setOnPreferenceClickListener(this);
                    cat.addPreference(pref);
                }
            }

        }
    }

    final boolean addPhrase(PhraseEntry e) {
        if (e != null) {
            // A phrase and encoding pair already present is rejected and false is returned.
            String id = e.phrase + "_" + e.encode;
            if (phraseMap.get(id) == null) {
                phraseMap.put(id, e);
                String cat = categoryOf(e.encode);
                // A blank encoding gives no category, and the method returns false.
                if (cat != null) {
                    List l = (List) categoryMap.get(cat);
                    if (l == null) {
                        l = new ArrayList();
                        categoryMap.put(cat, l);
                    }
                    l.add(e);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    static String categoryOf(String encode) {
        // Blank input gives null. Otherwise the first character of the trimmed text decides: a
        // letter gives its uppercase form (nh gives N), a digit gives the digit label and anything
        // else the symbol label.
        if (!isBlank(encode) && encode.length() > 0) {
            encode = encode.trim().substring(0, 1).toLowerCase();
            if (encode.charAt(0) >= 'a' && encode.charAt(0) <= 'z') {
                return encode.toUpperCase();
            } else if (encode.charAt(0) >= '0' && encode.charAt(0) <= '9') {
                return "数字";
            } else {
                return "符号";
            }
        }
        return null;
    }

    static boolean isBlank(String s) {
        // Whitespace-only text counts as blank.
        return s == null || s.trim().length() == 0;
    }

    private void fillEditFields() {
        // With no entry chosen yet, the clicked key is split and its first two parts rebuild the
        // phraseMap key; a key with no matching entry opens no dialog.
        if (editingPhrase == null) {
            String key = currentPreference.getKey();
            String[] data = key.split(" \u30ba ");
            editingPhrase = (PhraseEntry) phraseMap.get(data[0] + "_"
                    + data[1]);
        }
        if (editingPhrase != null) {
            phraseEdit.setText(editingPhrase.phrase);
            inputEdit.setText(editingPhrase.encode);
            // The position is shown as decimal text.
            positionEdit.setText("" + editingPhrase.position);
            digitKbCheck.setChecked(editingPhrase.nineKeyEnabled);
            qwertyKbCheck
                    .setChecked(editingPhrase.fullWidthEnabled);
            showEditDialog();
        }
    }

    final void updateCount() {
        if (imProxy != null && countLabel != null) {
            // The count comes from the engine dictionary total, not from phraseMap.
            int total = imProxy.IMGetSCDictTotal(dictId);
            countLabel.setText("共" + total + "个个性短语");
        }
    }
}
