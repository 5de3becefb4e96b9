/*
 * Shows the details page of one online skin. onCreate reads the skin id and notification extras
 * from the launching intent, binds the detail views, and starts a background thread. That thread
 * runs the task from SkinOnlineTask.setSkinDetail, which is built with this activity and the
 * handler field. A row of three dots under a Gallery marks the preview page, and highlightPage
 * colors one dot at a time. The author, time and description views are hidden in landscape and
 * shown in portrait, both when the activity starts and whenever the configuration changes.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.SkinManager;
import com.tencent.qqpinyin.task.SkinOnlineTask;

public class SkinOnlinePreviewActivity extends Activity {

	public static String exitKey = "system_exit";

	SkinManager settings;
	
	/**
	 * Config key and version passed by the launcher; when the key is present, the version is saved
	 * under it in onCreate.
	 */
	private String appVerConfigKey = null;
	private int version = -1;
	
	/**
	 * Given to SkinOnlineTask together with this activity in onCreate.
	 */
	Handler handler = new SkinOnlinePreviewHandler(this);

	Intent intent;

	Bundle previewBundle;

	String unusedTextK;

	String unusedTextL;

	String unusedTextM;

	String skinId;

	Button downloadButton;

	TextView sizeView;

	TextView downloadNumView;
	
	TextView authorView;

	TextView timeView;

	TextView describeView;

	TextView nameView;
	
	// 图集相关
	Gallery previewGallery;
	// 页index
	private TextView pageIndexView;
	private SpannableStringBuilder dotsText;
	private ForegroundColorSpan dotSpan;
	/**
	 * 高亮某页的index
	 * 
	 * @param position
	 */
	final void highlightPage(int position)
	{
		// Each dot is the three characters " ● ", so page n spans characters 3n to 3n+3, and page
		// 2 covers 6 to 9. Setting the one shared span again moves it, so only a single dot is
		// colored. Positions above 2 fall outside the three dots and make setSpan throw.
		dotsText.setSpan(dotSpan, position * 3, position * 3 + 3, 0);
		pageIndexView.setText(dotsText);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 切换数据
		if (getResources().getConfiguration().orientation == 2) {
			authorView.setVisibility(View.GONE);
			timeView.setVisibility(View.GONE);
			describeView.setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == 1) {
			authorView.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.VISIBLE);
			describeView.setVisibility(View.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.skin_online_preview);
		intent = getIntent();
		if ((intent != null)) {
			skinId = intent.getStringExtra("skinid");
		}
		
		Bundle bundle = intent.getExtras();
		if (null != bundle)
		{
			appVerConfigKey = bundle.getString("appverconfigkey");
			// getInt yields 0 when the "ver" extra is absent, so version keeps -1 only when there
			// are no extras at all.
			version = bundle.getInt("ver");
			
			if(null != appVerConfigKey)
			{
				// Stores the version as a string under the passed key, then cancels the
				// notification tagged with the skin id and numbered 100. This local skinId comes
				// from the extras and shadows the field.
				ConfigSettings.getInstance().putData(appVerConfigKey, String.valueOf(version));
				String skinId = bundle.getString("skinid");
				NotificationManager nMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				nMgr.cancel(skinId, 100);
			}
		}

		// 设置skinmanager
		Context context = SkinOnlinePreviewActivity.this;
		settings = SkinManager.create(context);

		// 设置view
		sizeView = (TextView) findViewById(R.id.skin_size);
		downloadNumView = (TextView) findViewById(R.id.skin_download_num);
		authorView = (TextView) findViewById(R.id.skin_author);
		timeView = (TextView) findViewById(R.id.skin_time);
		describeView = (TextView) findViewById(R.id.skin_describe);
		nameView = (TextView) findViewById(R.id.skin_name);
		downloadButton = (Button) findViewById(R.id.skin_download);
		SkinOnlineTask task = new SkinOnlineTask(this, handler);
		// skinId must be a decimal long string, because Long.valueOf throws on null or other text.
		// The detail load runs off the UI thread.
		Thread thread = new Thread(task.setSkinDetail(Long.valueOf(skinId)));
		thread.start(); // 刷新预览界面

		// 判断是否下载过
		if (getIntent().getBooleanExtra("isdownload", false)) {
			downloadButton.setEnabled(false);
			downloadButton.setText("已下载");
		}
		
		// Runs after the downloaded check, so the button ends up disabled with the wait text in
		// either case.
		downloadButton.setEnabled(false);
		downloadButton.setText(R.string.wait);

		// 下载处理
		downloadButton.setOnClickListener(new SkinOnlineDownloadListener(this));


		//画点
		dotsText = new SpannableStringBuilder();
		// One dot per preview page, for page indexes 0 to 2.
		for(int i = 0; i < 3; i ++)
		{
			dotsText.append(" ● ");
		}

		dotSpan = new ForegroundColorSpan(Color.parseColor("#56b9d9"));
		pageIndexView = (TextView)findViewById(R.id.pageindex);
		highlightPage(0);

		previewGallery = (Gallery)findViewById(R.id.previewpager);
		previewGallery.setAnimationDuration(200);
		previewGallery.setUnselectedAlpha(1);
		previewGallery.setVerticalFadingEdgeEnabled(false);
		previewGallery.setHorizontalFadingEdgeEnabled(false);
		previewGallery.setSpacing(0);

		previewGallery.setOnItemSelectedListener(new SkinOnlineSpinnerListener(this));

	}

	@Override
	protected void onStart() {
		// 切换数据
		if (getResources().getConfiguration().orientation == 2) {
			authorView.setVisibility(View.GONE);
			timeView.setVisibility(View.GONE);
			describeView.setVisibility(View.GONE);
		} else if (getResources().getConfiguration().orientation == 1) {
			authorView.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.VISIBLE);
			describeView.setVisibility(View.VISIBLE);
		}
		super.onStart();
	}


}
