/*
 * Single-choice list of shuangpin schemes, built from two parallel string arrays of names and
 * values. At start, the row whose value equals the stored method is checked; if none matches, row
 * 0 stays selected. A click only records the row index. onPause writes that row's value to the
 * settings and commits.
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

public class ShuangpinSettingFragment extends ListFragment {
    private Context context;
    private ConfigSettings settings;
    public CharSequence[] methodNames = null;
    public CharSequence[] methodValues = null;
    private int selectedIndex = 0;

    @Override // android.app.ListFragment, android.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = getActivity();
        this.settings = ConfigSettings.getDefault();
        int methodValue = this.settings.getShuangpinMethod();
        this.methodNames = getActivity().getResources().getStringArray(R.array.shuangpin_method_array);
        this.methodValues = getActivity().getResources().getStringArray(R.array.shuangpin_value_array);
        for (int i = 0; i < this.methodValues.length; i++) {
            // Values are strings parsed as ints. For example, a stored method of 3 with values
            // {"1","3"} selects row 1.
            if (methodValue == Integer.parseInt((String) this.methodValues[i])) {
                this.selectedIndex = i;
                break;
            }
        }
        setListAdapter(new ArrayAdapter(getActivity(), 17367056, this.methodNames));
        ListView lv = getListView();
        lv.setItemsCanFocus(false);
        lv.setChoiceMode(1);
        lv.setItemChecked(this.selectedIndex, true);
        lv.setPadding(45, 6, 6, 6);
    }

    @Override // android.app.ListFragment
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        this.selectedIndex = position;
    }

    @Override // android.app.Fragment
    public void onPause() {
        super.onPause();
        // This saves even when nothing was clicked, writing back the initial row's value: either
        // the matched row or row 0.
        this.settings.setShuangpinMethod(Integer.parseInt((String) this.methodValues[this.selectedIndex]));
        this.settings.commit();
    }
}
