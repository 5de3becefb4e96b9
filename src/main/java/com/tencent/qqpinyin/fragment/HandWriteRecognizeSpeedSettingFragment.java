/*
 * Lets the user pick one handwriting recognition speed from a single-choice list and stores it in
 * the shared ConfigSettings. onActivityCreated finds the row for the stored numeric speed by
 * matching it against a parallel value array. Clicks only move selectedIndex. onPause writes the
 * value at that index back and commits.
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

public class HandWriteRecognizeSpeedSettingFragment extends ListFragment {
	
	public CharSequence[] speedNames = null;
    public CharSequence[] speedValues = null;
    /**
     * Row index into both speedNames and speedValues. It stays 0, the first row, when the stored
     * speed matches no entry.
     */
    private int selectedIndex = 0;
    
    private Context activity;
    private ConfigSettings settings;
    
    @Override
	public void onListItemClick(ListView parent, View arg1, int position, long id){		
		super.onListItemClick(parent, arg1, position, id);
    	selectedIndex = position;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

    	activity = getActivity();
    	settings = ConfigSettings.getDefault();

    	int speedValue = settings.getHwRecoSpeed();
    	
        speedNames = getActivity().getResources().getStringArray(
		R.array.reco_speed_array);
        speedValues = getActivity().getResources().getStringArray(
        		R.array.reco_speed_value);
        
        // Linear search: a stored speed equal to the third value entry gives selectedIndex 2. Each
        // value string must parse as an integer, or parseInt throws.
        for (int i = 0; i < speedValues.length; ++i) {
        	int speedItem = Integer.parseInt((String) speedValues[i]);
        	if (speedValue == speedItem) {
        		selectedIndex = i;
        		break;
        	}
        }
        
		setListAdapter(new ArrayAdapter<CharSequence>(getActivity(),
				android.R.layout.simple_list_item_single_choice,
				speedNames));
		ListView listView = getListView();
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);		
		listView.setItemChecked(selectedIndex, true);
		listView.setPadding(45, 6, 6, 6);
    }
    
    @Override
    public void onPause() {
    	super.onPause();

    	// Relies on onActivityCreated having filled speedValues. The name and value arrays are
    	// taken to be the same length and order, so the checked row maps to its value.
    	settings.setHwRecoSpeed(Integer.parseInt((String) speedValues[selectedIndex]));
    	settings.commit();
    }

}
