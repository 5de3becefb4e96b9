/*
 * Long-click handler for the phrase list. It records the clicked preference and looks up its entry
 * in the fragment's entries map.
 */
package com.tencent.qqpinyin.fragment;

import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;

final class PhraseItemLongClickListener
		implements AdapterView.OnItemLongClickListener
{
	PhraseItemLongClickListener(CustomPhraseMgrFragment parent)
	{
		fragment = parent;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		fragment.selectedPreference = 
				(Preference) fragment.preferenceScreen.getRootAdapter().getItem(position);
		if (fragment.selectedPreference != null)
		{
			// The key must contain the separator at least once. The first two parts, joined by an
			// underscore, form the map key; for example, parts a and b give a_b.
			String[] parms = fragment.selectedPreference.getKey().split(" \u30ba ");
			fragment.editingEntry = fragment.entries.get(parms[0] + "_" + parms[1]);
		}
		
		// Returning false leaves the long click unconsumed, so the list can still open its context
		// menu.
		return false;
	}
	
	final CustomPhraseMgrFragment fragment;
}
