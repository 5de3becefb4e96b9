/*
 * Browses the file system from a root path given in the launching intent's extras and returns a
 * chosen file or folder path as the activity result. onCreate reads the type, filter and root
 * extras, pushes the root onto pathStack and calls loadDirectory, which rebuilds the parallel
 * names and paths lists and hands them to a FileAdapter. Clicking a folder pushes it and reloads
 * it, while the back key pops and reloads the previous folder, stopping at the root. Clicking a
 * file or the first menu item runs chooseFile, which warns, asks for a file name, or calls
 * returnResult.
 */
package com.tencent.qqpinyin.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqpinyin.image.FileAdapter;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FileListActivity extends ListActivity implements View.OnKeyListener {
	/**
	 * names and paths are parallel lists indexed by list position: names.get(i) is shown for the
	 * entry that paths.get(i) opens, and loadDirectory replaces both together.
	 */
	private List names = null;
	private List paths = null;
	Context context;
	/**
	 * 根目录路径
	 */
	private String rootPath = null;
	/**
	 * 选择文件/文件夹
	 */
	private String fileType = null;
	/**
	 * 文件过滤器
	 */
	private String fileFilter = null;
	/**
	 * 选择的目录(文件)路径
	 */
	String selectedPath = null;
	/**
	 * Folders entered so far, with the root at the bottom; the top element is the folder on
	 * screen.
	 */
	private Stack pathStack = null;
	private Intent intent;
	private Bundle extras;
	private TextView pathView;

	private void loadDirectory(String path) {
		pathView.setText(path);
		names = new ArrayList();
		paths = new ArrayList();
		File r = null;
		File dir = new File(path);
		// listFiles returns null when the path cannot be listed, and then no new adapter is set.
		File[] files = dir.listFiles();
		if (files != null) {
			// Below the root, two leading entries are added: "b1" leads to the root and "b2" to
			// the parent folder, so positions 0 and 1 map to those two paths.
			if (!path.equals(rootPath)) {
				names.add("b1");
				paths.add(rootPath);
				names.add("b2");
				paths.add(dir.getParent());
			}
			for (int i = 0; i < files.length; i++) {
				r = files[i];

				// In folder mode only directories are listed; each entry reaching the filter check
				// is already a directory, so the filter removes none of them.
				if (fileType.equals(context.getString(R.string.dict_mgr_file_type_folder))) {
					if (r.isDirectory()) {
						if (this.fileFilter == null) {
							names.add(files[i].getName());
							paths.add(files[i].getPath());
						} else {
							if (files[i].isDirectory()) {
								names.add(files[i].getName());
								paths.add(files[i].getPath());
							} else {
								if (files[i].getName().endsWith(this.fileFilter)) {
									names.add(files[i].getName());
									paths.add(files[i].getPath());
								}
							}
						}
					}
				} else {
					// Otherwise directories are always listed so the user can keep navigating, and
					// files appear only when the filter is null or the name ends with it, e.g.
					// filter ".txt" keeps "a.txt" but drops "a.bak".
					if (this.fileFilter == null) {
						names.add(files[i].getName());
						paths.add(files[i].getPath());
					} else {
						if (files[i].isDirectory()) {
							names.add(files[i].getName());
							paths.add(files[i].getPath());
						} else {
							if (files[i].getName().endsWith(this.fileFilter)) {
								names.add(files[i].getName());
								paths.add(files[i].getPath());
							}
						}
					}

				}

			}
			FileAdapter directoryList = new FileAdapter(this, names, paths);
			setListAdapter(directoryList);
		}
	}

	static boolean isAvailable() {
		return true;
	}

	/**
	 * Puts selectedPath into the launching extras under "selectFileName" and finishes with result
	 * code -1, which is Activity.RESULT_OK.
	 */
	final void returnResult() {
		extras.putString("selectFileName", selectedPath);
		intent.putExtras(extras);
		setResult(-1, intent);
		finish();
	}

	/**
	 * Appends the file name part ("/name.txt") to the chosen folder.
	 */
	final void saveAsFile(String fileName) {
		// No separator is inserted, so the argument must start with one: "/sdcard/dict" plus
		// "/a.txt" gives "/sdcard/dict/a.txt".
		selectedPath = selectedPath + fileName;
	}

	private void chooseFile() {
		// getSelectedItemPosition is -1 when no row has key focus, as in touch mode; selectedPath
		// then keeps the value set by the last click.
		if (getSelectedItemPosition() != -1) {
			selectedPath = (String) paths.get(getSelectedItemPosition());
		}
		// 如果没选择任何文件，提示
		if (selectedPath == null) {
			new QAlertDialog(this, getString(R.string.alert),
					getString(R.string.choose_file_isnull_message), 0x1).show();
		} else {
			// In file mode a folder cannot be returned, so the user is warned instead.
			if (fileType.equals(context.getString(R.string.dict_mgr_file_type_file))
					&& new File(selectedPath).isDirectory()) {
				new QAlertDialog(this, getString(R.string.alert),
						getString(R.string.not_file_hint), 0x1).show();
			} else if (fileType
					.equals(context.getString(R.string.dict_mgr_file_type_folder))) {
				// In folder mode the user is asked for a file name; the OK listener gets both this
				// activity and the dialog, and the cancel and key listeners get this activity.
				EditText input = new EditText(context);
				QAlertDialog dialog = new QAlertDialog(context,
						context.getString(R.string.input_file_name_title), input,
						0x1);
				dialog.setPositiveButton(context.getString(R.string.ok),
						new FileListSaveClickListener(this, dialog));
				dialog.setNegativeButton(context.getString(R.string.cancel),
						new FileListDismissClickListener(this));
				dialog.setOnKeyListener(new FileListDismissKeyListener(this));
				dialog.show();
			} else {
				this.returnResult();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.directory_list);
		context = this;
		pathView = (TextView) findViewById(R.id.mPath);
		intent = this.getIntent();
		extras = intent.getExtras();
		pathStack = new Stack();
		ListView lView = getListView();
		lView.setOnKeyListener(this);

		// extras and fileType must be present, since both are dereferenced without checks here and
		// in every equals comparison below.
		fileType = extras.getString(context.getString(R.string.dict_mgr_file_type));
		fileFilter = extras
				.getString(context.getString(R.string.dict_mgr_file_filter));
		rootPath = extras
				.getString(context.getString(R.string.dict_mgr_file_root_path));

		// In folder mode the root counts as chosen from the start, so the add menu item can return
		// it without any click.
		if (fileType.equals(context.getString(R.string.dict_mgr_file_type_folder))) {
			selectedPath = rootPath;
		}
		pathStack.push(rootPath);
		loadDirectory(rootPath);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, R.string.add);
		menu.add(0, 2, 0, R.string.back);
		return true;
	}

	/**
	 * 键盘抬起监听
	 */
	public boolean onKey(View arg0, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// With only the root on the stack the key is not consumed and default back handling
			// runs. Otherwise both key events are consumed, but only ACTION_UP pops, so one press
			// moves up exactly one level.
			if (pathStack.size() != 1) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					pathStack.pop();
					loadDirectory((String) pathStack.lastElement());

				}
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		v.setSelected(true);
		File f = new File((String) paths.get(position));

		selectedPath = (String) paths.get(position);
		v.setBackgroundColor(getResources().getColor(R.color.white));
		if (f.isDirectory()) {

			// In file mode, entering a folder clears the selection so the folder itself is not
			// returned.
			if (fileType.equals(context.getString(R.string.dict_mgr_file_type_file))) {
				selectedPath = null;
			}
			pathStack.push(paths.get(position));
			loadDirectory((String) paths.get(position));
		}  else {
			/**
			 * 如果用户点击了文件，则等同于按下创建键
			 */
			this.chooseFile();
		}
	}

	public boolean onOptionsItemSelected(MenuItem mi) {
		super.onOptionsItemSelected(mi);
		switch (mi.getItemId()) {
		// Item 1 (add) runs chooseFile; item 2 (back) finishes with result code 0, which is
		// Activity.RESULT_CANCELED.
		case 1:
			this.chooseFile();
			break;
		case 2:
			setResult(0, intent);
			finish();
			break;
		}
		return true;
	}
}
