/*
 * Lists the custom phrases of an IMProxy dictionary as preferences and lets the user edit or
 * delete them. onCreateView reads every dictionary item into PhraseEntry objects, indexes them in
 * entries and in per-category lists in categories, then populatePreferences builds one
 * PreferenceCategory per non-empty category. A tap or context-menu choice stores the selected
 * preference; editEntry maps its key back to an entry and fills the single shared dialog view,
 * while deleteSelectedEntry removes the phrase from the dictionary and the screen. The dialog's
 * private showing flag is toggled by reflection so it can stay open. onPause closes the dictionary
 * manager and onResume opens it again.
 */
package com.tencent.qqpinyin.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Set;
import java.util.TreeMap;

public class CustomPhraseMgrFragment extends PreferenceFragment implements
		OnPreferenceClickListener {

	Preference selectedPreference;

	PreferenceScreen preferenceScreen;

	/**
	 * When non-null the dialog is in edit mode; editEntry reuses this entry rather than looking it
	 * up again from the selected key.
	 */
	PhraseEntry editingEntry;

	/**
	 * Keyed by category label; the TreeMap keeps categories in sorted key order, and each value is
	 * a raw List of PhraseEntry.
	 */
	private Map categories = new TreeMap();

	/**
	 * Keyed by phrase + "_" + code, so two entries with the same phrase and code but different
	 * positions count as duplicates.
	 */
	Map<String, PhraseEntry> entries = new HashMap<String, PhraseEntry>();

	private Button addButton;

	private View dialogView;

	EditText phraseEdit;

	EditText inputStringEdit;

	EditText candPositionEdit;

	CheckBox digitKbCheckBox;

	CheckBox qwertyKbCheckBox;

	private AlertDialog dialog;

	IMProxy imProxy;

	/**
	 * Handle returned by IMInitSCDictMgr, obtained again in onResume after onPause has terminated
	 * it.
	 */
	int dictId;

	/**
	 * Reflective handle on the "mShowing" field declared in the dialog's superclass, resolved
	 * once.
	 */
	private Field showingField;

	boolean dirty = false;

	private TextView countLabel;

	private ListView listView;

	// Preference key format: phrase, code and position joined by the separator.
	static String makeKey(String phrase, String code, String position) {
		return phrase + " \u30ba " + code + " \u30ba " + position;
	}

	/**
	 * The dialog is built lazily on the first call and reused afterwards with the same dialogView.
	 */
	final void showEditDialog() {
		if (dialog == null) {
			dialog = new QAlertDialog(getActivity())
					.setTitle(R.string.customphrase_dialog_title)
					.setNegativeButton(
							R.string.customphrase_del_dialog_button_cancel,
							new PhraseDialogCancelListener(this))
					.setPositiveButton(
							R.string.customphrase_dialog_button_sure,
							new PhraseSaveListener(this))
					.create();

			dialog.setView(dialogView);

			dialog.setOnKeyListener(new PhraseDialogKeyListener(this));

			dialog.show();

			dialog.setOnDismissListener(new PhraseDialogDismissListener(this));

		} else {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		// The title is set on every call so a reused dialog switches between edit and add modes.
		if (dialog != null) {
			if (editingEntry != null) {
				dialog.setTitle(getString(R.string.customphrase_dialog_title,
						"编辑"));
			} else {
				dialog.setTitle(getString(R.string.customphrase_dialog_title,
						"添加"));
			}
		}

		if (dialog != null && showingField == null) {
			try {
				showingField = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				showingField.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs on every call, including reuse, because closeDialog sets the flag back to true
		// before dismissing.
		setDialogShowing(false);

		// Focuses the code field and puts the cursor after its existing text.
		if (inputStringEdit != null) {
			inputStringEdit.requestFocus();

			if (inputStringEdit.getText().toString() != null) {
				inputStringEdit.setSelection(inputStringEdit.getText()
						.toString().length());
			}
		}
	}

	/**
	 * Static forwarders that take the fragment as an argument; this one shows a modal tip, while
	 * showExistsTip shows a toast.
	 */
	static void showTip(CustomPhraseMgrFragment fragment, String message) {
		fragment.showTipDialog(message);
	}

	static void showExistsTip(CustomPhraseMgrFragment fragment, String message) {
		fragment.showToast(message);
	}

	static void removeEntry(CustomPhraseMgrFragment fragment, PhraseEntry entry) {
		fragment.removeEntry(entry);
	}

	static boolean removeSelectedEntry(CustomPhraseMgrFragment fragment) {
		return fragment.deleteSelectedEntry();
	}

	/**
	 * showEditDialog clears the dialog's showing flag so a failed save keeps it open; closing it
	 * sets the flag back first, or dismiss() would do nothing.
	 */
	static void closeDialog(CustomPhraseMgrFragment fragment) {
		fragment.setDialogShowing(true);
		if (fragment.dialog != null) {
			fragment.dialog.dismiss();
		}
	}

	/**
	 * The fields passed validation: the edit dialog closes while the change is stored.
	 */
	static void applyChanges(CustomPhraseMgrFragment fragment) {
		closeDialog(fragment);
	}

	/**
	 * Blank or null messages show nothing.
	 */
	void showToast(String message) {
		if (!isBlank(message)) {
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes the entry from both indexes; an emptied category list stays in categories and is
	 * skipped by populatePreferences.
	 */
	private void removeEntry(PhraseEntry entry) {

		if (entries.get(entry.phrase + "_" + entry.code) != null) {
			entries.remove(entry.phrase + "_" + entry.code);
			String cate = categoryOf(entry.code);
			if (cate != null && categories.get(cate) != null) {
				((List) categories.get(cate)).remove(entry);
			}
		}
	}

	/**
	 * Does nothing until both the dialog and the reflected field exist; reflection failures are
	 * only printed.
	 */
	private void setDialogShowing(boolean showing) {
		if (showingField != null && dialog != null) {
			try {
				showingField.setBoolean(dialog, showing);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Category keys equal their titles, which lets deleteSelectedEntry find a category with
	 * findPreference(categoryOf(code)).
	 */
	final void populatePreferences() {

		Set<Map.Entry> ent = categories.entrySet();
		Iterator it = ent.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();

			String ce = (String) entry.getKey();
			String ti = (String) entry.getKey();

			PreferenceCategory cate = new PreferenceCategory(getActivity());

			cate.setKey(ce);
			cate.setTitle(ti);

			List entri = (List) entry.getValue();

			// Categories with no entries get no header.
			if (entri.size() > 0) {
				preferenceScreen.addPreference(cate);

				// Sorts the stored list in place using PhraseEntry's natural ordering.
				Collections.sort(entri);

				Iterator ite = entri.iterator();
				while (ite.hasNext()) {

					PhraseEntry e = (PhraseEntry) ite.next();

					// A filled circle marks an enabled mode, an empty one a disabled mode.
					String kb = (e.jiuMode ? "●九 " : "○九 ")
							+ (e.quanMode ? "●全" : "○全");

					// Same key format as makeKey; editEntry and deleteSelectedEntry split it back
					// on the separator.
					String key = e.phrase + " \u30ba " + e.code + " \u30ba " + e.position;
					String title = e.code;
					String summary = "个性短语： " + e.phrase + "（位置:"
							+ e.position + "）" + kb;

					Paint paint = new Paint();
					paint.setTextSize(16);

					Preference p = new Preference(getActivity());
					p.setLayoutResource(R.layout.customphrase_preference_item);
					p.setKey(key);
					p.setTitle(title);
					// The summary always ends with the five-character marker text, e.g. "●九 ●全".
					// Span [len-5, len-4) colors the first circle and [len-2, len-1) colors the
					// second.
					int len = summary.length();
					SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
							summary);
					ssbuilder.setSpan(
							new ForegroundColorSpan(Color.rgb(71, 148, 0)),
							len - 2, len - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssbuilder.setSpan(
							new ForegroundColorSpan(Color.rgb(71, 148, 0)),
							len - 5, len - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					p.setSummary(ssbuilder);
					p.setOnPreferenceClickListener(this);

					cate.addPreference(p);
				}
			}
		}
	}

	void showTipDialog(String message) {
		new QAlertDialog(getActivity())
				.setIcon(R.drawable.icon)
				.setTitle(R.string.customphrase_tip_title)
				.setMessage(message)
				.setNegativeButton(
						R.string.customphrase_del_dialog_button_sure,
						new PhraseDialogNoOpListener(this)).show();
	}

	/**
	 * Returns false for a null entry, a duplicate phrase and code, or a blank code, for which
	 * categoryOf gives null.
	 */
	final boolean addEntry(PhraseEntry entry) {
		if (entry != null
				&& entries.get(entry.phrase + "_" + entry.code) == null) {

			entries.put(entry.phrase + "_" + entry.code, entry);

			String cat = categoryOf(entry.code);
			if (cat != null) {
				List c = (List) categories.get(cat);
				if (c == null) {
					c = new ArrayList();
					categories.put(cat, c);
				}

				c.add(entry);

				return true;
			}
		}
		return false;
	}

	/**
	 * Only lowercase a–z and digits 2–9 pass. For example, "ab1" returns true because of '1'; null
	 * or empty returns false.
	 */
	static boolean containsInvalidChar(String value) {
		if (value != null && value.length() > 0) {
			for (int i = 0; i < value.length(); i++) {
				char ch = value.charAt(i);

				if ((ch >= 'a' && ch <= 'z') || (ch >= '2' && ch <= '9')) {
					continue;
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the first character after trimming. For example, "  Hello" gives "H", "5x" gives "数字",
	 * "#a" gives "符号", and a blank or null code gives null.
	 */
	static String categoryOf(String code) {
		String result = null;

		if (!isBlank(code) && code.length() > 0) {
			String first = code.trim().substring(0, 1).toLowerCase();

			if (first.charAt(0) >= 'a' && first.charAt(0) <= 'z') {
				return first.toUpperCase();
			} else if (first.charAt(0) >= '0' && first.charAt(0) <= '9') {
				return "数字";
			} else {
				return "符号";
			}
		}

		return result;
	}

	/**
	 * Without an editing entry, the key's first two parts (phrase and code) rebuild the entries
	 * map key; if there is no match, no dialog opens.
	 */
	private void editEntry() {
		if (editingEntry == null) {
			String key = selectedPreference.getKey();
			String[] kk = key.split(" \u30ba ");

			editingEntry = (PhraseEntry) entries.get(kk[0] + "_" + kk[1]);
		}

		if (editingEntry != null) {
			phraseEdit.setText(editingEntry.phrase);
			inputStringEdit.setText(editingEntry.code);
			candPositionEdit.setText(editingEntry.position + "");
			digitKbCheckBox.setChecked(editingEntry.jiuMode);
			qwertyKbCheckBox.setChecked(editingEntry.quanMode);

			showEditDialog();
		}

	}

	/**
	 * The count comes from the dictionary total, not from the size of entries.
	 */
	final void updateCount() {
		if (imProxy != null && countLabel != null) {
			int count = imProxy.IMGetSCDictTotal(dictId);
			countLabel.setText("共" + count + "个个性短语");
		}
	}

	static boolean isBlank(String value) {

		return value == null || value.trim().length() == 0;
	}

	/**
	 * A key with at least three parts and a non-empty code is a phrase item: it is deleted from
	 * the dictionary by phrase and code, and then removed from the screen only if that deletion
	 * succeeds.
	 */
	boolean deleteSelectedEntry() {
		boolean removed = false;
		String[] kk = selectedPreference.getKey().split(" \u30ba ");
		if (kk.length > 2 && kk[1].length() > 0) {
			IMSCDictItem item = new IMSCDictItem();
			item.mPhrase = kk[0];
			item.mEncode = kk[1];
			if (imProxy != null && imProxy.IMSCDictDelete(dictId, item)) {
				PreferenceCategory cate = (PreferenceCategory) selectedPreference
						.getPreferenceManager().findPreference(categoryOf(kk[1]));
				// Removing the last item removes its whole category header as well.
				if (cate.getPreferenceCount() <= 1) {
					removed = preferenceScreen.removePreference(cate);
				} else {
					removed = cate.removePreference(selectedPreference);
				}
			}
		} else {
			// A key that is not in the phrase format is only taken off the screen.
			removed = preferenceScreen.removePreference(selectedPreference);
		}
		// The in-memory indexes are updated from editingEntry, not from the selected preference.
		if (removed && editingEntry != null) {
			removeEntry(editingEntry);
		}
		return removed;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (selectedPreference == null || preferenceScreen == null) {
			return super.onContextItemSelected(item);
		}

		// Item 100 opens the editor for the selected preference; item 101 asks for confirmation
		// before deleting.
		switch (item.getItemId()) {
		case 100: {

			editEntry();

		}
			break;
		case 101: {

			new QAlertDialog(getActivity())
					.setIcon(R.drawable.icon)
					.setTitle(R.string.customphrase_del_dialog_title)
					.setMessage(R.string.customphrase_del_dialog_msg)
					.setNegativeButton(
							R.string.customphrase_del_dialog_button_cancel,
							new PhraseIgnoreClickListener(this))
					.setPositiveButton(
							R.string.customphrase_del_dialog_button_sure,
							new PhraseDeleteListener(this)).show();
		}
			break;
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.customphrase);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.customphraselayout, container, false);
		addButton = (Button) v.findViewById(R.id.add_button);

		preferenceScreen = getPreferenceScreen();

		// Loads the whole dictionary into entries and categories before the preferences are built.
		imProxy = IMProxy.GetInstance();
		if (imProxy != null) {
			dictId = imProxy
					.IMInitSCDictMgr(getString(R.string.py_spec_cand));
			int count = imProxy.IMGetSCDictTotal(dictId);
			IMSCDictItem item = new IMSCDictItem();
			// One IMSCDictItem is refilled for each index, and its fields are copied into a new
			// PhraseEntry each time.
			for (int i = 0; i < count; ++i) {
				imProxy.IMGetSCDictItem(dictId, i, item);
				PhraseEntry entry = new PhraseEntry(this);
				entry.phrase = item.mPhrase;
				entry.code = item.mEncode;
				entry.position = item.mFixPos;
				// Bit 0x1 sets quanMode and bit 0x2 sets jiuMode; a value of 3 sets both.
				if ((item.mKBType & 0x1) == 0x1) {
					entry.quanMode = true;
				}
				if ((item.mKBType & 0x2) == 0x2) {
					entry.jiuMode = true;
				}
				addEntry(entry);
			}
		}

		// Has to follow the loading loop, because it reads only the categories map.
		populatePreferences();

		preferenceScreen.setOnPreferenceClickListener(this);

		listView = (ListView) v.findViewById(android.R.id.list);
		listView.setOnCreateContextMenuListener(new PhraseContextMenuListener(this));
		listView.setOnItemLongClickListener(new PhraseItemLongClickListener(this));

		// Inflated once; every later edit or add reuses these same field views.
		dialogView = inflater.inflate(R.layout.custompharsedialog, null);
		phraseEdit = (EditText) dialogView.findViewById(R.id.custom_phrase);
		inputStringEdit = (EditText) dialogView.findViewById(R.id.input_string);
		candPositionEdit = (EditText) dialogView
				.findViewById(R.id.cand_position);
		digitKbCheckBox = (CheckBox) dialogView
				.findViewById(R.id.digitkb_checkbox);
		qwertyKbCheckBox = (CheckBox) dialogView
				.findViewById(R.id.qwertykb_checkbox);

		phraseEdit.setOnFocusChangeListener(new PhraseFieldFocusListener(this));
		inputStringEdit.setOnFocusChangeListener(new PhraseTextFocusListener(this));
		candPositionEdit.setOnFocusChangeListener(new PhraseCountFocusListener(this));
		addButton.setOnClickListener(new PhraseFormResetListener(this));

		countLabel = (TextView) v
				.findViewById(R.id.customphrase_count_label);

		updateCount();

		v.setPadding(45, 6, 6, 6);

		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume, which initializes the manager again and stores the new dictId.
		if (imProxy != null) {
			imProxy.IMTerminateSCDictMgr(dictId);
		}
		getActivity();
		// On every pause, whether or not anything changed, the shared settings are flagged for
		// restart, marked changed and committed.
		ConfigSettings.getDefault().setNeedRestart(true);
		getActivity();
		ConfigSettings.getDefault().markChanged();
		getActivity();
		ConfigSettings.getDefault().commit();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Any tapped preference becomes the selection and opens in the editor.
		this.selectedPreference = preference;
		editEntry();
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (imProxy != null) {
			dictId = imProxy.IMInitSCDictMgr(getString(R.string.py_spec_cand));
		}
	}
}
