/*
 * Shows the fuzzy-pinyin options as a multiple-choice list. Their checked states are unpacked by
 * BitFlagUtils from the long value in ConfigSettings. Each click flips the matching entry of
 * checked, and onPause packs the array back into a long and commits it.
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
 * 拼音模式-模糊音设置
 * 
 */
public class FuzzySettingFragment extends ListFragment {
    public CharSequence[] items = null;
    private Context context;
    public boolean[] checked = null;
    ConfigSettings settingsManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        Context context = this.context;
        settingsManager = ConfigSettings.getDefault();
        checked = BitFlagUtils.unpackLongFlags(settingsManager.getFuzzySetting());
        items = getActivity().getResources().getStringArray(R.array.fuzzy_array);
        setListAdapter(new ArrayAdapter<CharSequence>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, items));
        ListView lv = getListView();
        lv.setItemsCanFocus(false);
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // init checkedState
        for (int i = 0; i < checked.length; i++) {
            // Sets rows by index from the unpacked flags, so flag i belongs to entry i of
            // fuzzy_array.
            lv.setItemChecked(i, checked[i]);
        }
        // Padding values are in pixels: 45 on the left and 6 on the other sides.
        lv.setPadding(45, 6, 6, 6);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Kept in step with the list's own toggle, so checked always matches what is shown.
        checked[position] = !checked[position];
    }

    @Override
    public void onPause() {
        // Write back our settings
        super.onPause();
        // Packing reverses the unpacking in onActivityCreated, so every option keeps its bit
        // position.
        settingsManager.setFuzzySetting(BitFlagUtils.packLongFlags(checked));
        settingsManager.commit();
    }
}
