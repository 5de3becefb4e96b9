/*
 * Lists, edits and deletes saved web sites held in an input-method dictionary that is reached
 * through IMProxy. onCreate reads each dictionary item whose phrase has the form name:url and
 * merges items with the same name and url into one WebSiteEntry, whose note collects their
 * encodings; each entry then appears as a Preference. Clicking a preference, or choosing edit from
 * the context menu, parses the preference key back into name, url and encoding and opens one
 * shared edit dialog. Deleting an entry removes every encoding in its note from the dictionary.
 * onCreate and onResume each open the dictionary and store its id in dictId.
 */
package com.tencent.qqpinyin.activity;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import java.util.List;

/**
 * Also acts as the click listener for the preference screen and for every site preference.
 */
public class WebSiteMgrActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.customphrase);
		setContentView(R.layout.customwebsitelayout);

		addButton = (Button) findViewById(R.id.add_button);
		preferenceScreen = getPreferenceScreen();

		imProxy = IMProxy.GetInstance();
		if (imProxy != null) {
			// The returned id is used for every dictionary call until the dictionary is opened
			// again.
			dictId = imProxy
					.IMInitSCDictMgr(getString(R.string.web_site_dic));

			int total = imProxy.IMGetSCDictTotal(dictId);

			// The same IMSCDictItem is passed for every index, so its fields are read out before
			// the next call.
			IMSCDictItem item = new IMSCDictItem();
			for (int i = 0; i < total; i++) {
				imProxy.IMGetSCDictItem(dictId, i, item);
				String phrase = item.mPhrase;

				if (phrase != null) {
					int splitPos = phrase.indexOf(":");

					if (splitPos != -1) {
						WebSiteEntry newItem = new WebSiteEntry(this);
						newItem.siteName = phrase.substring(0, splitPos);
						newItem.siteUrl = phrase.substring(splitPos + 1);
						newItem.encode = item.mEncode;

						String otherEncode = item.mEncode;
						// An item whose name and url match an existing entry only adds its
						// encoding to that entry's note, and the entry keeps the encode of the
						// first item.
						WebSiteEntry sameEntry = findItem(newItem);

						if (sameEntry != null) {
							if (sameEntry.note == null) {
								sameEntry.note = otherEncode;
							} else {
								// Each encoding in the note is compared whole, so "ab" is still
								// added when the note already holds "abc".
								if (("\u3001" + sameEntry.note + "\u3001").indexOf("\u3001"
										+ otherEncode + "\u3001") == -1) {
									sameEntry.note += "\u3001" + otherEncode;
								}
							}
						} else {
							// A new entry's note starts with its own encode, which deleteItem then
							// skips when it deletes the note's other codes.
							newItem.note = otherEncode;
							items.add(newItem);
						}
					}
				}
			}

			// onResume opens the dictionary again and keeps that id.
			imProxy.IMTerminateSCDictMgr(dictId);
		}

		// Preferences are added only after all items are merged, which gives one preference per
		// entry.
		populatePreferences();
		preferenceScreen.setOnPreferenceClickListener(this);

		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnCreateContextMenuListener(new WebSiteContextMenuListener(
				this));
		listView.setOnItemLongClickListener(new WebSiteItemLongClickListener(
				this));

		LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The dialog layout is inflated once and reused by every showEditDialog call, so its
		// fields keep whatever text was last set in them.
		dialogView = factory.inflate(R.layout.customwebsitedialog, null);

		siteNameInput = (EditText) dialogView.findViewById(R.id.site_name);
		siteUrlInput = (EditText) dialogView.findViewById(R.id.site_url);
		inputStringInput = (EditText) dialogView
				.findViewById(R.id.input_string);

		siteNameInput.setOnFocusChangeListener(new WebSiteNameFocusListener(
				this));

		siteUrlInput.setOnFocusChangeListener(new WebSiteUrlFocusListener(this));

		addButton.setOnClickListener(new WebSiteResetClickListener(this));

		countLabel = (TextView) findViewById(R.id.website_count_label);
		updateCountLabel();
	}

	/**
	 * Writes the fixed heading with items.size() inserted, so it has to be called again after
	 * items changes for the label to stay current.
	 */
	final void updateCountLabel() {
		if (items == null) {
			return;
		}

		countLabel.setText("常用网站管理" + "(共" + items.size() + "个)");
	}

	/**
	 * Creates the edit dialog on the first call and shows it again on later calls, titles it edit
	 * or add depending on editingItem, clears the dialog's private mShowing flag through
	 * reflection, and focuses the site name field with the caret at its end.
	 */
	final void showEditDialog() {

		if (dialog == null) {
			dialog = new QAlertDialog(this)
			.setTitle(getString(R.string.web_site_dialog_title, "编辑"))
					.setNegativeButton(R.string.web_site_cancel,
							new WebSiteCancelClickListener(this))
					.setPositiveButton(R.string.web_site_sure,
							new WebSiteSaveClickListener(this)).create();
			dialog.setView(dialogView);
			dialog.setOnKeyListener(new WebSiteKeyBackListener(this));
			dialog.show();
			dialog.setOnDismissListener(new WebSiteDismissListener(this));
		} else {
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}

		if (dialog != null) {
			// A set editingItem means an existing entry is being edited; null means a new one is
			// being added.
			if (editingItem != null) {
				dialog.setTitle(getString(R.string.web_site_dialog_title, "编辑"));
			} else {
				dialog.setTitle(getString(R.string.web_site_dialog_title, "添加"));
			}
		}

		// Reflective access to the dialog's private mShowing flag
		if (dialog != null && showingField == null) {
			try {
				// getDeclaredField only sees fields declared by one class, so mShowing is looked
				// up on the superclass; if the lookup fails the exception is printed, showingField
				// stays null, and setDialogShowing then does nothing.
				showingField = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				showingField.setAccessible(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// With mShowing false, Dialog.dismiss returns without closing, so the dialog stays open
		// after its buttons are pressed; dismissEditDialog sets the flag back to true before it
		// dismisses.
		setDialogShowing(false);

		if (siteNameInput != null) {
			siteNameInput.requestFocus();

			if (siteNameInput.getText().toString() != null) {
				siteNameInput.setSelection(siteNameInput.getText().toString()
						.length());
			}
		}
	}

	/**
	 * Writes mShowing through reflection; it does nothing when the field or the dialog is missing,
	 * and on access errors it only prints them.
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
	 * Restores mShowing to true, so that a following dismiss treats the dialog as showing.
	 */
	static void markDialogShowing(WebSiteMgrActivity activity) {
		activity.setDialogShowing(true);
	}

	/**
	 * Sets the showing flag back first, so that dismiss really closes the dialog.
	 */
	static void dismissEditDialog(WebSiteMgrActivity activity) {
		markDialogShowing(activity);
		activity.dialog.dismiss();
	}

	// Derives an input code from a site name or URL, cut to 15 characters
	static String buildEncode(WebSiteMgrActivity activity, String text, int type) {
		// Text must not be null. Type 500 treats the text as a URL, types 1 and 3 spell out
		// ideographs through IMProxy, and any other type, empty text or a missing proxy gives
		// null.
		String result = text.toLowerCase();

		if (!TextUtils.isEmpty(result)) {
			if (type == 500) {
				// Drop the scheme and a leading "www", "wap" or "3g" label
				int schemeEnd = result.indexOf("://");
				if (schemeEnd != -1) {
					result = result.substring(schemeEnd + 3);
				}

				int dotPos = result.indexOf(".");
				if (dotPos != -1) {
					String prefix = result.substring(0, dotPos).trim();
					if ("www".equals(prefix) || "wap".equals(prefix)
							|| "3g".equals(prefix)) {
						result = result.substring(dotPos + 1);
					}
				}
			} else if (activity.imProxy != null && (type == 3 || type == 1)) {
				// Replace each CJK ideograph with its default encoding
				char[] chars = result.trim().toCharArray();
				StringBuffer buffer = new StringBuffer();
				for (char c : chars) {
					// Only chars from U+4E00 to U+9FA5 are looked up; any other char, and any
					// ideograph that has no code, is copied unchanged.
					if (c >= '\u4e00' && c <= '\u9fa5') {
						String code = activity.imProxy.IMGetPhraseDefaultEncode(
								3, String.valueOf(c), ';', type);
						if (!TextUtils.isEmpty(code)) {
							// Semicolons, which are passed as the separator, are removed so the
							// codes join directly.
							buffer.append(code.replaceAll(";", ""));
						} else {
							buffer.append(c);
						}
					} else {
						buffer.append(c);
					}
				}
				result = buffer.toString();
			} else {
				result = null;
			}
		} else {
			result = null;
		}

		// Example: a 20-character result keeps its first 15 characters, and a null result is
		// returned as null.
		return result != null && result.length() > 15 ? result.substring(0, 15)
				: result;
	}

	/**
	 * Looks up the string resource and shows it as a short toast, unless it is null or only
	 * whitespace.
	 */
	static void showToast(WebSiteMgrActivity activity, int resId) {
		String text = activity.getString(resId);
		if (!isBlank(text)) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}

	static void showToastText(WebSiteMgrActivity activity, String text) {
		if (!isBlank(text)) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the message in a tip dialog that has a single confirm button.
	 */
	static void showTipDialog(WebSiteMgrActivity activity, String message) {
		new QAlertDialog(activity).setTitle(R.string.web_site_tip_title)
				.setMessage(message)
				.setNegativeButton(R.string.web_site_sure,
						new WebSiteNoopClickListener(activity)).show();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The dictionary is closed on every pause. onResume reopens it and stores the returned
		// id in dictId.
		if (imProxy != null) {
			imProxy.IMTerminateSCDictMgr(dictId);
		}
		
		// Each pause also marks the settings as needing a restart and commits them, whether or not
		// anything was changed.
		ConfigSettings.getInstance().setNeedRestart(true);
		ConfigSettings.getInstance().markChanged();
		ConfigSettings.getInstance().commit();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (imProxy != null) {
			dictId = imProxy.IMInitSCDictMgr(getString(R.string.web_site_dic));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the first entry whose name and url both equal the item's, ignoring encode, or null
	 * if none does; the item's name and url must not be null.
	 */
	private WebSiteEntry findItem(WebSiteEntry item) {
		WebSiteEntry sameEntry = null;

		for (WebSiteEntry thisItem : items) {
			if (item.siteName.equals(thisItem.siteName)
					&& item.siteUrl.equals(thisItem.siteUrl)) {
				sameEntry = thisItem;
				break;
			}
		}

		return sameEntry;
	}

	static WebSiteEntry findSameItem(WebSiteMgrActivity activity,
			WebSiteEntry item) {
		return activity.findItem(item);
	}

	static String buildKey(String phrase, String position, String inputString) {
		return phrase + ":" + position + " \u30BA " + inputString;
	}

	/**
	 * Adds one Preference per entry, keyed by buildKey(name, url, encode), titled with the name
	 * and showing the url as its summary; this activity handles its clicks.
	 */
	final void populatePreferences() {
		for (WebSiteEntry item : items) {
			String phrase = buildKey(item.siteName, item.siteUrl, item.encode);
			String siteName = item.siteName;
			String siteUrl = item.siteUrl;

			Paint paint = new Paint();
			paint.setTextSize(16);

			Preference preference = new Preference(this);
			preference.setLayoutResource(R.layout.customwebsite_preference_item);
			preference.setKey(phrase);
			preference.setTitle(siteName);
			preference.setSummary(siteUrl);
			preference.setOnPreferenceClickListener(this);

			preferenceScreen.addPreference(preference);
		}
	}

	/**
	 * Removes the preference only when deleting editingItem from the dictionary succeeded;
	 * otherwise it returns false and leaves the screen unchanged.
	 */
	static boolean removeEditingPreference(WebSiteMgrActivity activity,
			Preference preference) {
		return activity.deleteItem(activity.editingItem) ? activity.preferenceScreen
				.removePreference(preference) : false;
	}

	/**
	 * Deletes the entry's main encode from the dictionary and, only if that worked, every other
	 * encoding in its note, ignoring the results of those extra deletes. On success it removes
	 * editingItem from items when it is present.
	 */
	private boolean deleteItem(WebSiteEntry item) {
		boolean result = false;

		if (item == null || TextUtils.isEmpty(item.siteName)) {
			return result;
		}

		IMSCDictItem dictItem = new IMSCDictItem();
		dictItem.mPhrase = item.siteName + ":" + item.siteUrl;
		dictItem.mEncode = item.encode;
		dictItem.mFixPos = 1;
		dictItem.mKBType = 1;

		if (imProxy != null) {
			result = imProxy.IMSCDictDelete(dictId, dictItem);

			if (result && !TextUtils.isEmpty(item.note)) {
				String[] codes = item.note.split("\u3001");
				for (String code : codes) {
					if (!code.equals(item.encode)) {
						dictItem.mEncode = code;
						imProxy.IMSCDictDelete(dictId, dictItem);
					}
				}
			}
		}

		if (result && this.editingItem != null) {
			WebSiteEntry deletedItem = this.editingItem;

			if (items.contains(deletedItem)) {
				items.remove(deletedItem);
			}
		}

		return result;
	}

	static boolean deleteEntry(WebSiteMgrActivity activity, WebSiteEntry item) {
		return activity.deleteItem(item);
	}

	private static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	static boolean isBlankInput(String str) {
		return isBlank(str);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The clicked preference is stored so that the edit and delete paths know which entry to
		// act on.
		clickedPreference = preference;

		editSelectedItem();

		return true;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;

		// When no preference has been clicked, the selection goes to the default handling.
		if (clickedPreference == null || preferenceScreen == null) {
			result = super.onContextItemSelected(item);
		} else {
			switch (item.getItemId()) {
			// Id 100 edits the selected entry; id 101 asks for confirmation before deleting it.
			case 100: {
				editSelectedItem();
			}
				break;
			case 101: {
				QAlertDialog alert = new QAlertDialog(this);
				alert.setTitle(R.string.web_site_del_dialog_title)
						.setMessage(R.string.web_site_del_dialog_msg)
						.setNegativeButton(R.string.web_site_cancel,
								new WebSiteDeleteCancelListener(this))
						.setPositiveButton(R.string.web_site_sure,
								new WebSiteDeleteConfirmListener(this)).show();
			}
				break;
			default:
				result = super.onContextItemSelected(item);
				break;
			}
		}

		return result;
	}

	private void editSelectedItem() {
		// The key built by buildKey is split back into name:url and encode, and the name is cut at
		// the first colon just as in onCreate, so the parsed values match the stored entry.
		String[] splits = clickedPreference.getKey().split(" \u30BA ");

		editingItem = new WebSiteEntry(this);
		editingItem.encode = splits[1];

		String content = splits[0];
		int splitPos = content.indexOf(":");
		editingItem.siteName = content.substring(0, splitPos);
		editingItem.siteUrl = content.substring(splitPos + 1);

		// The parsed values are replaced by the stored entry, so editingItem carries its note; if
		// no entry matches, editingItem is null and no dialog opens.
		editingItem = findItem(editingItem);

		if (editingItem != null) {
			siteNameInput.setText(editingItem.siteName);
			siteUrlInput.setText(editingItem.siteUrl);
			inputStringInput.setText(editingItem.encode);

			showEditDialog();
		}
	}

	/**
	 * The dialog's reflected mShowing field, which stays null if the lookup fails.
	 */
	private Field showingField;

	/**
	 * Entries merged from the dictionary, one for each distinct pair of name and url.
	 */
	List<WebSiteEntry> items = new ArrayList<WebSiteEntry>();
	private ListView listView;
	private Button addButton;
	private AlertDialog dialog;

	private View dialogView;
	EditText siteNameInput;
	EditText siteUrlInput;
	EditText inputStringInput;

	private TextView countLabel;

	/**
	 * Id from the latest IMInitSCDictMgr call, used for each dictionary read and delete.
	 */
	int dictId;
	IMProxy imProxy;

	PreferenceScreen preferenceScreen;

	/**
	 * Preference last clicked; the edit and delete actions work on it.
	 */
	Preference clickedPreference;
	/**
	 * The stored entry being edited, or null when a new site is being added.
	 */
	WebSiteEntry editingItem;

	boolean dirty = false;
}
