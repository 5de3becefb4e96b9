/*
 * Shows hardware keyboard types as a multi-choice list whose checks mirror flags packed into one
 * integer in ConfigSettings. onActivityCreated unpacks the stored integer into checkedStates and
 * checks the matching rows. Clicks flip the matching flag, and onPause packs the flags back into
 * an integer.
 */
package com.tencent.qqpinyin.fragment;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.util.BitFlagUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

public class HardKeyboardSettingFragment extends ListFragment {
	
	public CharSequence[] keyboardTypeNames = null;	
    public boolean[] checkedStates = null;
    
    private Context activity;
    private ConfigSettings settings;
    
    @Override
	public void onListItemClick(ListView parent, View arg1, int position, long id){		
		super.onListItemClick(parent, arg1, position, id);
		
		// Each click flips one row, so toggling the flag keeps checkedStates in step with the
		// list's own check state.
		checkedStates[position] = !checkedStates[position];
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

    	activity = getActivity();
    	settings = ConfigSettings.getDefault();
    	int keyTypeVals = settings.getHardKeyboardSwitch();
    	checkedStates = BitFlagUtils.unpackSmallFlags(keyTypeVals);
    	
        keyboardTypeNames = getActivity().getResources().getStringArray(
		R.array.hard_keyboard_type_array);
        
		setListAdapter(new ArrayAdapter<CharSequence>(getActivity(),
				android.R.layout.simple_list_item_multiple_choice,
				keyboardTypeNames));
		ListView listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);		
		int size = checkedStates.length;
		// The number of rows checked here follows the length of checkedStates, not the number of
		// names.
		for (int i = 0; i < size; ++i) {
			listView.setItemChecked(i, checkedStates[i]);
		}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	
    	int keyTypeVals = BitFlagUtils.packSmallFlags(checkedStates);
    	// When every box is cleared the packed value is 0. The stored switch is then left
    	// unchanged, and an alert is shown instead.
    	if (0 == keyTypeVals) {
    		QAlertDialog dialog = new QAlertDialog(
    				activity, getString(R.string.alert),
    				getString(R.string.keyboard_set_select_error),
    				1);
    		dialog.show();
    	} else {
    		settings.setHardKeyboardSwitch(keyTypeVals);
    	}
    	settings.commit();
    }
}
