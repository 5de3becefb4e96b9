/*
 * Single-choice list of traditional/simplified candidate modes, built from a name array and a
 * parallel value array. The row whose value equals the stored conf is checked at start, with row 0
 * as the fallback. Clicks only record the index, and onPause stores that row's value and commits
 * it. The pinyin page later shows this stored value as its summary.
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

public class TradSimpCandSettingFragment extends ListFragment {
    private Context context;
    private ConfigSettings settings;
    public CharSequence[] confNames = null;
    public CharSequence[] confValues = null;
    private int selectedIndex = 0;

    @Override // android.app.ListFragment, android.app.Fragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = getActivity();
        this.settings = ConfigSettings.getDefault();
        int conf = this.settings.getTradSimpConf();
        this.confNames = getActivity().getResources().getStringArray(R.array.tradsimp_conf_array);
        this.confValues = getActivity().getResources().getStringArray(R.array.tradsimp_conf_value);
        for (int i = 0; i < this.confValues.length; i++) {
            // Each value string is parsed as an int and compared with the stored conf. The first
            // match wins.
            if (conf == Integer.parseInt((String) this.confValues[i])) {
                this.selectedIndex = i;
                break;
            }
        }
        setListAdapter(new ArrayAdapter(getActivity(), 17367056, this.confNames));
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
        // This runs on every pause, so the initially selected value is written back even when no
        // row was clicked.
        this.settings.setTradSimp(Integer.parseInt((String) this.confValues[this.selectedIndex]));
        this.settings.commit();
    }
}
