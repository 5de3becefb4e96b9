/*
 * Confirm handler for deleting a custom phrase. If a preference is selected, it asks the fragment
 * to remove the selected entry and shows a success or failure tip.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;
import android.preference.Preference;

import com.tencent.qqpinyin.pad.R;

final class PhraseDeleteListener
		implements DialogInterface.OnClickListener
{
	PhraseDeleteListener(CustomPhraseMgrFragment parent)
	{
		fragment = parent;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		if (fragment.selectedPreference != null)
		{
			Preference preference = fragment.selectedPreference;
			if (CustomPhraseMgrFragment.removeSelectedEntry(fragment))
			{
				CustomPhraseMgrFragment.showTip(fragment, fragment.getString(R.string.customphrase_tip_del_success));
			}
			else
			{
				CustomPhraseMgrFragment.showTip(fragment, fragment.getString(R.string.customphrase_tip_del_fail));
			}	
			
			// Count refresh and clearing of the selection happen whether or not removal succeeded,
			// so a failed delete still leaves nothing selected.
			fragment.updateCount();
			fragment.selectedPreference = null;
			fragment.editingEntry = null;	
		}
	}
	
	final CustomPhraseMgrFragment fragment;
}
