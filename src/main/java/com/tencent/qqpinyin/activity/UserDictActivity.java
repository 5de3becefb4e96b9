/*
 * Shows the string array dict_tab_titles as a list with one row per title, and hands row clicks to
 * a separate UserDictItemClickListener.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.qqpinyin.pad.R;

public class UserDictActivity extends Activity implements
		View.OnCreateContextMenuListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private ListView dictList;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.user_dict_display_1);

		dictList = (ListView)findViewById(R.id.mylist_1);
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.user_dict_item,
				getResources().getStringArray(R.array.dict_tab_titles));
		dictList.setAdapter(adapter);
		dictList.setOnItemClickListener(new UserDictItemClickListener(this));
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		
	}

	@Override
	public boolean onItemLongClick(AdapterView av, View view, int position, long id) {
		
		
		// Returning false leaves the long click unconsumed.
		return false;
	}


}
