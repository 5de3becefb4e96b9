/*
 * Keeps an in-memory user dictionary split into nine word lists, and shows the one chosen by the
 * mDictType extra in a ListView. Lists 0 to 7 hold Chinese-only words of length 1 to 8, and list 8
 * holds words with no Chinese characters. The menu either opens a QAlertDialog with a text field,
 * confirmed through UserDictInputConfirmListener, or clears all lists. addWord files a word and
 * reports the outcome. The buckets start empty in onCreate.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.process.LoginStarter;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.util.LinkedList;
import java.util.List;

public class UserDictListActivity extends Activity {
	private ListView listView;
	private Context context;
	private LinkedList wordBuckets;

	public static boolean isAvailable() {
		return true;
	}

	private void clearAll() {
		// Assumes the nine buckets already exist, so it must run after onCreate builds them.
		for (int i = 0; i < 9; i++) {
			((LinkedList) wordBuckets.get(i)).clear();
		}
		refreshList();
	}

	public final void addWord(String word) {
		if (word != null) {
			boolean haveCN = false;
			boolean haveEN = false;
			int len;
			int type;
			// Each character is tested against the CJK range; anything else, digits and spaces
			// included, counts as English. The loop stops once both kinds have been seen.
			for (int i = 0; i < word.length(); i++) {
				String w = word.substring(i, i + 1);
				if (w.matches("[\\u4e00-\\u9fbb]+")) {
					haveCN = true;
				} else {
					haveEN = true;
				}
				if (haveCN && haveEN) {
					break;
				}
			}
			// Example: 你好 gives type 0, abc gives 1, and a你 gives 2. An empty string sets neither
			// flag and falls into type 0.
			if (haveCN) {
				if (haveEN) {
					type = 2;
				} else {
					type = 0;
				}
			} else {
				if (haveEN) {
					type = 1;
				} else {
					type = 0;
				}
			}

			len = word.length();

			switch (type) {
			case 0: {
				String notice;
				// A Chinese word of length n goes to bucket n-1, so 你好 lands in bucket 1. Empty
				// words and words over eight characters are rejected with a message, and
				// duplicates are reported instead of added.
				if (len == 0) {
					notice = context.getString(R.string.user_dict_add_null);
				} else if (len > 8) {
					notice = context.getString(R.string.user_dict_add_too_long);
				} else if (((LinkedList) wordBuckets.get(len - 1)).contains(word)) {
					notice = context.getString(R.string.user_dict_exist)
							+ word;
				} else {
					notice = context.getString(R.string.user_dict_add_sucess)
							+ String.valueOf(word.length())
							+ context.getString(R.string.user_dict_cn_word)
							+ word;
					((LinkedList) wordBuckets.get(len - 1)).add(word);
				}
				LoginStarter.showMessage(context, notice);

				break;
			}

			case 1: {
				String notice;
				// English-only words have no length limit and all share bucket 8.
				if (((LinkedList) wordBuckets.get(8))
						.contains(word)) {
					notice = context.getString(R.string.user_dict_exist)
							+ word;
				} else {
					notice = context
							.getString(R.string.user_dict_add_sucess_en)
							+ word;
					((LinkedList) wordBuckets.get(8))
							.add(word);
				}

				LoginStarter.showMessage(context, notice);
				break;
			}
			// Mixed words are not stored; only a dialog is shown.
			default: {
				String notice = context
						.getString(R.string.user_dict_cn_and_en);
				QAlertDialog dlg = new QAlertDialog(context, "", notice,
						1);

				dlg.show();
			}
			}
		}

	}

	public final void refreshList() {
		ArrayAdapter adapter = new ArrayAdapter(context,
				R.layout.user_dict_item, (List) wordBuckets.get(dictType));
		listView.setAdapter(adapter);
	}

	private int dictType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.user_dict_display);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The extra must be a decimal string, or parseInt throws.
			dictType = Integer.parseInt(bundle.getString("mDictType"));
		}

		listView = (ListView) findViewById(R.id.mylist);

		wordBuckets = new LinkedList();
		for (int i = 0; i < 9; i++) {
			LinkedList list = new LinkedList();
			wordBuckets.add(list);
		}
		clearAll();
		refreshList();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 1, 0, R.string.user_dict_content_add_one);
		menu.add(0, 2, 0, R.string.user_dict_content_clear_all);
		return true;
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1: {
			final EditText et = new EditText(context);

			QAlertDialog dialog = new QAlertDialog(context, context
					.getString(R.string.user_dict_content_input_item), et,
					1);
			dialog.setPositiveButton(context.getString(R.string.ok),
					new UserDictInputConfirmListener(this, dialog));
			dialog.show();
			break;
		}

		case 2:
			clearAll();
			break;
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
