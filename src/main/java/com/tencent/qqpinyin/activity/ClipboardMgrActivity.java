package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.task.ClipboardSyncTask;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cloud clipboard of a signed-in member. The upper list holds the last five synced items (each a
 * map with the server id under "key" and the text under "content", newest first); the lower list
 * holds the text of an upload that failed, with a button to send it again. New text is typed in an
 * edit dialog. Every request runs as a ClipboardSyncTask whose result comes back to taskHandler.
 */
public class ClipboardMgrActivity extends Activity implements View.OnClickListener {
	List<Map<String, Object>> clipboardList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> pendingList = new ArrayList<Map<String, Object>>();

	/** Row of pendingList being sent again or deleted; -1 means none. */
	int pendingIndex = -1;
	/** Row of clipboardList picked by a long press, for the context menu. */
	Map selectedItem;
	/** Text of the upload in progress. */
	String currentContent;

	Handler taskHandler;
	ProgressDialog progressDialog;

	View emptyView;
	View progressView;
	EditText contentEdit;
	AlertDialog editDialog;

	private SimpleAdapter clipboardAdapter;
	private SimpleAdapter pendingAdapter;
	private View pendingLabel;
	private ListView pendingListView;
	private Button deleteAllButton;
	private TextView remainingLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clipboard_mgr);

		taskHandler = new ClipboardHandler(this);

		emptyView = findViewById(R.id.clipboard_mgr_empty);
		pendingLabel = findViewById(R.id.clipboard_mgr_pending_label);

		ListView listView = (ListView) findViewById(R.id.clipboard_mgr_list);
		clipboardAdapter = new SimpleAdapter(this, clipboardList, R.layout.clipboard_mgr_item,
				new String[] { "content" }, new int[] { R.id.clipboard_mgr_item_text });
		listView.setAdapter(clipboardAdapter);
		listView.setOnItemClickListener(new ClipboardItemClickListener(this));
		listView.setOnItemLongClickListener(new ClipboardItemLongClickListener2(this));
		listView.setOnCreateContextMenuListener(new ClipboardContextMenuListener(this));

		// A pending row shows its text and a button that uploads that text again.
		pendingListView = (ListView) findViewById(R.id.clipboard_mgr_pending_list);
		pendingAdapter = new SimpleAdapter(this, pendingList, R.layout.clipboard_mgr_pending_item,
				new String[] { "content", "content" }, new int[] { R.id.clipboard_mgr_item_text,
						R.id.clipboard_mgr_item_upload });
		pendingAdapter.setViewBinder(new ClipboardViewBinder(this));
		pendingListView.setAdapter(pendingAdapter);
		pendingListView.setOnItemLongClickListener(new ClipboardItemLongClickListener(this));
		pendingListView.setOnCreateContextMenuListener(new ClipboardDeleteMenuListener(this));

		findViewById(R.id.clipboard_mgr_upload).setOnClickListener(this);
		deleteAllButton = (Button) findViewById(R.id.clipboard_mgr_delete_all);
		deleteAllButton.setOnClickListener(this);

		refreshView();
		refreshButtons();

		// The screen opens on the last five items of the account.
		showProgress(R.string.clipboard_mgr_loading_down_title,
				R.string.clipboard_mgr_loading_down_message);
		new Thread(new ClipboardSyncTask(this, taskHandler).fetchRecent()).start();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.clipboard_mgr_upload) {
			showEditDialog();
		} else if (v.getId() == R.id.clipboard_mgr_delete_all) {
			confirmDelete(R.string.clipboard_mgr_dialog_msg_del_all,
					new ClipboardDeleteAllListener(this)).show();
		}
	}

	/** A delete confirmation whose OK runs the given listener. */
	private AlertDialog confirmDelete(int messageId, DialogInterface.OnClickListener onSure) {
		return new QAlertDialog(this).setIcon(R.drawable.icon)
				.setTitle(R.string.clipboard_mgr_menu_del).setMessage(messageId)
				.setPositiveButton(R.string.clipboard_mgr_dialog_button_sure, onSure)
				.setNegativeButton(R.string.cancel, null).create();
	}

	/**
	 * The edit dialog is built once. Its upload button does not close it: the dialog stays open
	 * with a progress cover over the text until the result arrives (see setBusy).
	 */
	private void showEditDialog() {
		if (editDialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.clipboard_mgr_edit, null);
			contentEdit = (EditText) view.findViewById(R.id.clipboard_mgr_edit_text);
			remainingLabel = (TextView) view.findViewById(R.id.clipboard_mgr_remaining);
			progressView = view.findViewById(R.id.clipboard_mgr_edit_progress);
			progressView.setOnTouchListener(new ClipboardTouchConsumer(this));
			contentEdit.addTextChangedListener(new ClipboardTextLengthWatcher(this));
			showRemainingCount(this, 256);

			final ClipboardUploadClickListener uploadListener = new ClipboardUploadClickListener(this);
			editDialog = new QAlertDialog(this).setIcon(R.drawable.icon)
					.setTitle(R.string.clipboard_mgr_dialog_title_upload).setView(view)
					.setPositiveButton(R.string.clipboard_mgr_dialog_button_upload, uploadListener)
					.setNegativeButton(R.string.cancel, new ClipboardRefreshListener(this))
					.create();
			editDialog.show();
			editDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							uploadListener.onClick(editDialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
		} else {
			contentEdit.setText("");
			editDialog.show();
		}
	}

	/**
	 * true closes the edit dialog (after an upload result or Cancel); false keeps it open, which
	 * it already is while an upload runs.
	 */
	void setBusy(boolean done) {
		if (done && editDialog != null && editDialog.isShowing()) {
			editDialog.dismiss();
		}
	}

	static void showRemainingCount(ClipboardMgrActivity activity, int count) {
		activity.remainingLabel.setText(activity.getString(R.string.clipboard_mgr_remaining, count));
	}

	/**
	 * Removes the pending row whose text is the given one.
	 */
	static void deleteEntry(ClipboardMgrActivity activity, String content) {
		for (int i = 0; i < activity.pendingList.size(); i++) {
			if (content.equals(activity.pendingList.get(i).get("content"))) {
				activity.pendingList.remove(i);
				break;
			}
		}
		activity.refreshPendingList();
		activity.updatePendingState();
		activity.refreshView();
	}

	void showTip(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	void showProgress(int titleId, int messageId) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(titleId);
		progressDialog.setMessage(getString(messageId));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Fills clipboardList from a download result: "SID" holds the ids, and each id maps to its
	 * text.
	 */
	void handleDownloadResult(Bundle bundle) {
		clipboardList.clear();
		String[] ids = bundle.getStringArray("SID");
		if (ids != null) {
			for (String id : ids) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("key", id);
				item.put("content", bundle.getString(id));
				clipboardList.add(item);
			}
		}
		refreshClipboardList();
		refreshView();
	}

	void refreshClipboardList() {
		clipboardAdapter.notifyDataSetChanged();
	}

	void refreshPendingList() {
		pendingAdapter.notifyDataSetChanged();
	}

	/** The empty hint shows only while neither list has a row. */
	void refreshView() {
		emptyView.setVisibility(clipboardList.isEmpty() && pendingList.isEmpty() ? View.VISIBLE
				: View.INVISIBLE);
		updatePendingState();
	}

	/** The pending part shows only while it has a row. */
	void updatePendingState() {
		int visibility = pendingList.isEmpty() ? View.GONE : View.VISIBLE;
		pendingLabel.setVisibility(visibility);
		pendingListView.setVisibility(visibility);
	}

	/** Ends the busy state of the edit dialog and enables delete-all while there is something to delete. */
	void refreshButtons() {
		deleteAllButton.setEnabled(!clipboardList.isEmpty());
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
		if (editDialog != null) {
			editDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		}
	}

	void clearSelection() {
		selectedItem = null;
		pendingIndex = -1;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 4:
			if (selectedItem != null) {
				confirmDelete(R.string.clipboard_mgr_dialog_msg_del,
						new ClipboardDeleteOneListener(this)).show();
			}
			return true;
		case 5:
			if (selectedItem != null) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(ClipData.newPlainText(null,
						(String) selectedItem.get("content")));
			}
			return true;
		case 1:
			if (pendingIndex >= 0 && pendingIndex < pendingList.size()) {
				AlertDialog dialog = confirmDelete(R.string.clipboard_mgr_dialog_msg_del,
						new ClipboardDeleteItemListener(this));
				dialog.setOnDismissListener(new ClipboardDismissListener(this));
				dialog.show();
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
}
