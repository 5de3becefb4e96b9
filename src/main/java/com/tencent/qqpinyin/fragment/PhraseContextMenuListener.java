/*
 * Builds the context menu for the custom phrase list, with the app icon and a title as header,
 * followed by an edit item and a delete item.
 */
package com.tencent.qqpinyin.fragment;

import android.view.ContextMenu;
import android.view.View;

import com.tencent.qqpinyin.pad.R;

final class PhraseContextMenuListener
		implements View.OnCreateContextMenuListener
{
	PhraseContextMenuListener(CustomPhraseMgrFragment parent)
	{
		fragment = parent;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.setHeaderIcon( R.drawable.icon );
		menu.setHeaderTitle( R.string.customphrase_menu_title );
		// Item ids 100 (edit) and 101 (delete) identify the choice when an item is picked; order
		// values 0 and 1 put edit first.
		menu.add( 0, 100, 0, fragment.getString( R.string.customphrase_menu_edit ));
		menu.add( 0, 101, 1, fragment.getString( R.string.customphrase_menu_del ));

	} 
	
	final CustomPhraseMgrFragment fragment;
}
