/*
 * Shows a multiple-choice list of handwriting recognition ranges. The checked states are unpacked
 * by BitFlagUtils from the int value in ConfigSettings. Clicks flip the matching flag, except that
 * the last checked range cannot be cleared. onPause packs the flags back into an int and commits.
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

/**
 * 手写识别范围设置
 * 
 */
public class HandWriteRecognizeRangeSettingFragment extends ListFragment {
    public CharSequence[] items = null;

    public boolean[] checked = null;
    ConfigSettings settingsManager;
    private Context context;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        Context context = this.context;
        settingsManager = ConfigSettings.getDefault();
        checked = BitFlagUtils.unpackIntFlags(settingsManager.getHwRecoRange());
        items = getActivity().getResources().getStringArray(R.array.reco_range_array);
        setListAdapter(new ArrayAdapter<CharSequence>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, items));
        ListView lv = getListView();
        lv.setItemsCanFocus(false);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // init checkedState
        for (int i = 0; i < checked.length; i++) {
            lv.setItemChecked(i, checked[i]);
        }
        lv.setPadding(45, 6, 6, 6);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Counts the ranges that are checked before the click.
        int count = 0;

        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                count++;
            }
        }

        // 至少保留一个识别范围
        if (checked[position] && count == 1) {
            // Clicking the only checked range re-checks its row and skips both super and the flip.
            // For example, with {false, true, false} a click on row 1 leaves it on.
            l.setItemChecked(position, true);
        } else {
            super.onListItemClick(l, v, position, id);
            // Flips the flag to match the toggle that super applied to the row.
            checked[position] = (!checked[position]) ? true : false;
        }
    }

    @Override
    public void onPause() {

        // Write back our settings
        super.onPause();
        // Packing reverses unpackIntFlags, so range i keeps bit position i.
        settingsManager.setHwRecoRange(BitFlagUtils.packIntFlags(checked));
        settingsManager.commit();
    }
}
