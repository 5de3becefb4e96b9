/*
 * Edits a list of symbols shown in a GridView. Tapping a cell or choosing Edit opens an
 * EditPhraseDialog on that symbol, Add opens an empty one, and Delete removes the grid's selected
 * entry. SymbolEditConfirmListener and SymbolAddConfirmListener handle confirmation and receive
 * this activity and the dialog. The symbols list is the shared state, and refreshGrid rebuilds the
 * adapter over it on create and on every resume.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;

import java.util.LinkedList;

public class SymbolListActivity extends Activity implements AdapterView.OnItemClickListener {
	private GridView gridView;

	Context context;

	/**
	 * Raw list of symbol strings; editSymbol casts each item to String. The Add menu stops
	 * accepting entries at 128.
	 */
	LinkedList symbols = new LinkedList();

	int selectedIndex;

	/**
	 * An index of -1 means use the grid's current selection. That selection is itself -1 when
	 * nothing is selected, and then a toast is shown instead of a dialog. The chosen index is kept
	 * in selectedIndex.
	 */
	private void editSymbol(int index) {

		if (index == -1) {
			selectedIndex = gridView.getSelectedItemPosition();
		} else {
			selectedIndex = index;
		}

		if (selectedIndex == -1) {
			Toast.makeText(context, R.string.symbol_no_select_message,
					100).show();
		} else {

			EditPhraseDialog dialog = new EditPhraseDialog(context, context
					.getString(R.string.edit), (String) symbols
					.get(selectedIndex));
			dialog.setPositiveButton(getString(R.string.ok),
					new SymbolEditConfirmListener(this, dialog));
			dialog.show();
		}
	}

	public final void refreshGrid() {
		// A new adapter is built over the same list each time, so changes to symbols appear on
		// screen only after this call.
		final ArrayAdapter adapter = new ArrayAdapter(context,
				R.layout.symbol_item, symbols);
		gridView.setAdapter(adapter);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.symbol_list);

		gridView = (GridView) findViewById(R.id.myGridView1);
		gridView.setSelected(true);
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setBackgroundColor(context.getResources().getColor(
				R.color.symbol_bg_color));
		gridView.setOnItemClickListener(this);

		selectedIndex = 0;

		refreshGrid();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item ids 1, 2 and 3 are matched in onOptionsItemSelected as edit, add and delete.
		menu.add(0, 1, 0, R.string.edit);
		menu.add(0, 2, 0, R.string.add);
		menu.add(0, 3, 0, R.string.del);

		return true;
	}

	public void onItemClick(android.widget.AdapterView parent, View view,
			int position, long id) {
		gridView.setSelection(position);
		editSymbol(position);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case 1: {
			editSymbol(-1);
			break;
		}
		case 2: {
			// Adding is refused once the list holds 128 symbols.
			if (symbols.size() >= 128) {
				Toast.makeText(context, R.string.symbol_full_message,
						100).show();
			} else {

				EditPhraseDialog dialog = new EditPhraseDialog(context,
						context.getString(R.string.add), "");
				dialog.setPositiveButton(getString(R.string.ok),
						new SymbolAddConfirmListener(this, dialog));
				dialog.show();
			}
			break;
		}
		case 3: {
			selectedIndex = gridView.getSelectedItemPosition();
			if (selectedIndex == -1) {
				Toast.makeText(context, R.string.symbol_no_select_message,
						100).show();
				break;
			}
			// Also rejects a position outside the list bounds before removing anything.
			if (selectedIndex < 0 || selectedIndex >= symbols.size()) {
				Toast.makeText(context, R.string.symbol_no_select_message,
						100).show();
			} else {
				symbols.remove(gridView.getSelectedItemPosition());

				refreshGrid();
			}
			break;
		}
		}

		return true;
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshGrid();
	}
}
