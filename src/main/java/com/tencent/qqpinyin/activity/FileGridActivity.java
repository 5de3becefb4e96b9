/*
 * Shows a grid picker for files or folders under a root path passed in the extras, and returns the
 * chosen path as "selectFileName" with RESULT_OK. pathStack records the directories entered from
 * the root, and loadDirectory refills displayNames and filePaths in matching order for the
 * adapter. Item clicks, the back key and the OnKeyListener push or pop that stack. In folder mode
 * selectedPath follows the current folder and confirmSelection asks for a file name to append; in
 * file mode, clicking a non-directory entry or confirming a file selection finishes. A receiver
 * for media eject is registered in onResume and unregistered in onPause.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.qqpinyin.image.FileAdapter;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FileGridActivity extends Activity implements View.OnKeyListener, AdapterView.OnItemClickListener {
	/**
	 * Parallel lists: entry i of displayNames labels the path at entry i of filePaths, and index 0
	 * is always the fixed entry pointing at rootPath.
	 */
	private List displayNames = null;
	private List filePaths = null;
	private String rootPath = null;
	String fileType = null;
	private String fileFilter = null;
	/**
	 * The path that will be returned; in folder mode it starts at rootPath, and in file mode it
	 * stays null until a file is clicked.
	 */
	String selectedPath = null;
	/**
	 * Directories entered so far, with rootPath at the bottom; the top is the directory on screen.
	 */
	private Stack pathStack = null;
	private Intent intent = null;
	private Bundle extras = null;
	Context context = null;
	private TextView pathView = null;
	private GridView gridView = null;
	private Button saveButton = null;
	private Button cancelButton = null;
	FileGridReceiver mediaReceiver = null;

	final void finishWithResult() {
		// extras is the launching intent's bundle, so the result carries the caller's extras plus
		// selectFileName.
		extras.putString("selectFileName", selectedPath);
		intent.putExtras(extras);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void loadDirectory(String directoryPath) {
		pathView.setText(directoryPath);

		displayNames = new ArrayList();
		filePaths = new ArrayList();

		File file = new File(directoryPath);
		File[] files = file.listFiles();

		// The first entry points at rootPath whichever directory is shown; onItemClick treats
		// position 0 as going up, not as opening that path.
		displayNames.add("b1");
		filePaths.add(rootPath);

		// When the folder cannot be listed, the grid shows only the fixed first entry.
		if (files == null) {
			gridView.setAdapter(new FileAdapter(this, displayNames, filePaths));
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			// Names starting with '.' are skipped, so hidden entries never appear.
			if (f.getName().charAt(0) == '.') {
				continue;
			}
			// Folder mode lists only directories. File mode lists directories for navigation plus
			// files ending in fileFilter, or everything when no filter was given. For example,
			// filter "txt" keeps "words.txt" and the folder "backup" but drops "a.qpyd".
			if (fileType.equals(context.getString(R.string.dict_mgr_file_type_folder))) {
				if (f.isDirectory()) {
					displayNames.add(f.getName());
					filePaths.add(f.getPath());
				}
			} else {
				if (fileFilter == null) {
					displayNames.add(f.getName());
					filePaths.add(f.getPath());
				} else if (f.isDirectory()) {
					displayNames.add(f.getName());
					filePaths.add(f.getPath());
				} else if (f.getName().endsWith(fileFilter)) {
					displayNames.add(f.getName());
					filePaths.add(f.getPath());
				}
			}
		}
		FileAdapter adapter = new FileAdapter(this, displayNames, filePaths);
		gridView.setAdapter(adapter);
	}

	void confirmSelection() {
		// Nothing chosen, or a directory chosen in file mode, shows an alert; folder mode opens a
		// file-name dialog; anything else returns the selection at once.
		if (selectedPath == null) {
			new QAlertDialog(this, getString(R.string.export_user_dic),
					getString(R.string.choose_file_isnull_message), 1).show();
		} else if (fileType.equals(context.getString(R.string.dict_mgr_file_type_file))
				&& new File(selectedPath).isDirectory()) {
			new QAlertDialog(this, getString(R.string.alert),
					getString(R.string.not_file_hint), 1).show();
		} else if (fileType.equals(context.getString(R.string.dict_mgr_file_type_folder))) {
			// ask for the name of the file to save into the chosen folder
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.save_user_dic, null);
			EditText fileNameText = (EditText) view.findViewById(R.id.file_name);
			// The watcher and SaveFileClickListener both receive this same text field, so the name
			// typed here is what the OK button reads.
			fileNameText.addTextChangedListener(new FileNameLengthWatcher(this, fileNameText));
			fileNameText.selectAll();
			QAlertDialog dialog = new QAlertDialog(context,
					context.getString(R.string.input_file_name_title), view, 1);
			dialog.setPositiveButton(context.getString(R.string.ok),
					new SaveFileClickListener(this, fileNameText));
			dialog.setNegativeButton(context.getString(R.string.cancel),
					new DismissDialogClickListener(this));
			dialog.setOnKeyListener(new DismissDialogKeyListener(this));
			dialog.show();
		} else {
			finishWithResult();
		}
	}

	/**
	 * Appends the file name part ("/name.txt") to the chosen folder.
	 */
	final void saveAsFile(String fileName) {
		selectedPath = selectedPath + fileName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		intent = getIntent();
		extras = intent.getExtras();
		pathStack = new Stack();
		fileType = (String) extras.getString(context
				.getString(R.string.dict_mgr_file_type));
		fileFilter = (String) extras.getString(context
				.getString(R.string.dict_mgr_file_filter));
		rootPath = (String) extras.getString(context
				.getString(R.string.dict_mgr_file_root_path));
		
		mediaReceiver = new FileGridReceiver(this);
		
		// viewType must be present in the extras, since equals is called on the value read here.
		if(extras.getString("viewType").equals("export"))
			setContentView(R.layout.directory_grid_export);
		else
			setContentView(R.layout.directory_grid_import);

		pathView = (TextView) findViewById(R.id.file_path);

		cancelButton = (Button) findViewById(R.id.cancel);
		saveButton = (Button) findViewById(R.id.save);

		gridView = (GridView) findViewById(R.id.file_grid_view);
		gridView.setOnItemClickListener(this);

		// Each button is wired only when the loaded layout contains it.
		if (saveButton != null) {
			saveButton.setOnClickListener(new FileGridActionClickListener(this));
		}
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new FinishClickListener(this));
		}
		if (fileType.equals(context.getString(R.string.dict_mgr_file_type_folder))) {
			selectedPath = rootPath;
		}
		// With no root path there is nothing to browse, so the activity closes without setting a
		// result.
		if (rootPath == null) {
			finish();
			return;
		}

		pathStack.push(rootPath);
		loadDirectory(rootPath);
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		v.setSelected(true);

		File file = new File((String) filePaths.get(position));
		selectedPath = (String) filePaths.get(position);

		int size = pathStack.size();
		// Position 0 at the root level closes the picker without a result; at a deeper level it
		// moves up one directory.
		if (position == 0 && size < 2) {
			finish();
		} else {
			v.setBackgroundColor(getResources().getColor(R.color.white));
			if (file.isDirectory()) {
				if (this.fileType.equals(context
						.getString(R.string.dict_mgr_file_type_file))) {
					// In file mode a directory is never a valid result, so the selection is
					// cleared before moving into it.
					selectedPath = null;
				}
				if (position != 0) {
					pathStack.push(filePaths.get(position));
					loadDirectory((String) filePaths.get(position));
				} else {
					// Pops the current directory and shows its parent; in folder mode selectedPath
					// then follows that parent. For example, stack [root, root/a] and a click on 0
					// leave [root] with selectedPath = root.
					pathStack.pop();
					loadDirectory((String) pathStack.peek());
					if (selectedPath != null) {
						selectedPath = (String) pathStack.peek();
					}
				}
			} else {
				// Clicking a file finishes at once in either mode.
				finishWithResult();
			}
		}
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Handles back only below the root; both down and up are consumed but the stack pops only
		// on up, so one press moves up one level.
		if (keyCode == KeyEvent.KEYCODE_BACK && pathStack.size() != 1) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				pathStack.pop();
				loadDirectory((String) pathStack.lastElement());
			}
			return true;
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// At the root, back closes the picker; deeper, it pops one level like the
			// OnKeyListener but acts on key down.
			if (pathStack.size() < 2) {
				this.finish();
			} else {
				pathStack.pop();
				loadDirectory((String) pathStack.peek());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any exception from unregistering the receiver is ignored.
		try {
			unregisterReceiver(mediaReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry file URIs, so the filter needs the "file" scheme to match
		// ACTION_MEDIA_EJECT.
		intentFilter.addDataScheme("file");

		this.registerReceiver(mediaReceiver, intentFilter);
	}
}
