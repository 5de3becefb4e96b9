/*
 * Shows a recommendation list: onCreate sets the layout, finds the full-screen loading view and
 * starts a RecommendTask on a background thread, which reports back through loadHandler.
 */
package com.tencent.qqpinyin.activity;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.tencent.qqpinyin.image.RecommendAdapter;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.task.RecommendTask;

public class RecommendSettingActivity extends ListActivity {
	RecommendAdapter adapter = null;
	View loadingView = null;
	Context context = null;
	/**
	 * Built at field initialization, so the handler exists before onCreate hands it to the task
	 * thread.
	 */
	private Handler loadHandler = new RecommendHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.recommend);
		loadingView = findViewById(R.id.full_screen_loading);

		Thread loadThread = new Thread(new RecommendTask(this, loadHandler));
		loadThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
