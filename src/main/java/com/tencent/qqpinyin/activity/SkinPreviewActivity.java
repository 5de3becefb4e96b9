/*
 * Hosts two tabs, one running LocalSkinPreviewActivity and one running OnlineSkinPreviewActivity,
 * each with an indicator inflated from the tab_widget layout. Tab switches go to
 * SkinPreviewTabListener. When the launching intent sets the exitKey extra to true, destroying
 * this activity ends the whole process.
 */
package com.tencent.qqpinyin.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;

public class SkinPreviewActivity extends TabActivity{
	
	public static String exitKey = "system_exit";
	

	
	TabHost tabHost;
	
	//退出是否结束进程
	private boolean exitOnDestroy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_tab);
		
		tabHost = getTabHost();
		tabHost = getTabHost();
		Intent t1Intent = new Intent(this, LocalSkinPreviewActivity.class);
		View tab1 = LayoutInflater.from(this).inflate(R.layout.tab_widget,tabHost.getTabWidget(), false);
		((TextView)tab1.findViewById(R.id.title)).setText(R.string.tab_local);
		TabHost.TabSpec tab1spec = tabHost.newTabSpec("tab1").setIndicator(tab1).setContent(t1Intent);
		tabHost.addTab(tab1spec);
		
		Intent t2Intent = new Intent(this, OnlineSkinPreviewActivity.class);
		View tab2 = LayoutInflater.from(this).inflate(R.layout.tab_widget,tabHost.getTabWidget(), false);
		((TextView)tab2.findViewById(R.id.title)).setText(R.string.tab_online);
		TabHost.TabSpec tab2spec = tabHost.newTabSpec("tab2").setIndicator(tab2).setContent(t2Intent);
		tabHost.addTab(tab2spec);
		
		tabHost.setOnTabChangedListener(new SkinPreviewTabListener(this));
		
		//退出是否结束进程
		try
		{
			Intent intent = getIntent();
			exitOnDestroy = intent.getBooleanExtra(exitKey, false);
		}
		catch(Exception e)
		{
			
		}
	}

	public void onDestroy()
	{
		if(exitOnDestroy)
		{
			// Called before super.onDestroy, so the process terminates with status 0 and the
			// superclass teardown does not run.
			System.exit(0); 
		}
		
		super.onDestroy();
	}
}
