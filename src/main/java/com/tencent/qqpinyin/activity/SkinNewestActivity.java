/*
 * Lists skins loaded by SkinOnlineTask in a grid and pages in more when the user reaches the end.
 * onCreate starts the first request at offset 0 on a new thread, passing the handler built around
 * this activity. The two scroll callbacks work together: onScroll stores the last visible
 * position, and onScrollStateChanged starts a request 6 further on when that position is the
 * adapter's last item. onStart gathers the ids of installed skins into favoriteIds and refreshes
 * the grid.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.SkinInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class SkinNewestActivity extends Activity implements	OnScrollListener {

	GridView gridView;
	ArrayList skinList;
	com.tencent.qqpinyin.image.SkinGridAdapter gridAdapter;

	private com.tencent.qqpinyin.settings.SkinManager settingsManager;
	/**
	 * Starts at 0 and grows by 6 for each further request.
	 */
	private int pageOffset;
	ArrayList favoriteIds = new ArrayList();
	/**
	 * first visible + visible count - 1 from the latest scroll callback; for example, 0 + 9 - 1 =
	 * 8.
	 */
	private int lastVisibleIndex = 0;
	View bottomLoading;
	View fullScreenLoading;
	/**
	 * Checked before another request is started; this class never changes it.
	 */
	Boolean isLoading = false;
	private int itemCount;
	private LinearLayout categoryContainer;

	private com.tencent.qqpinyin.task.SkinOnlineTask skinLoader;

	Handler handler = new SkinNewestHandler(SkinNewestActivity.this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_online_category);
		View view = LayoutInflater.from(this).inflate(R.layout.skin_grid, null);
		categoryContainer = (LinearLayout) this
				.findViewById(R.id.skin_online_ctg);
		categoryContainer.addView(view);
		bottomLoading = this.findViewById(R.id.btm_loading);
		fullScreenLoading = this.findViewById(R.id.full_screen_loading);
		skinList = new ArrayList();
		settingsManager = com.tencent.qqpinyin.settings.SkinManager
				.create(this);
		gridView = (GridView) this.findViewById(R.id.skinGrid);
		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(new SkinNewestItemClickListener(
				SkinNewestActivity.this));
		skinLoader = new com.tencent.qqpinyin.task.SkinOnlineTask(this, handler);
		// Later requests repeat the 100 and "all" arguments and change only the offset.
		Thread thread = new Thread(
				skinLoader.setAllSkins(pageOffset, 100, "all"));
		thread.start();
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		itemCount = totalItemCount;
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// gridAdapter is dereferenced here, so it must be assigned before the first scroll state
		// change.
		int itemsLastIndex = (gridAdapter).getCount() - 1; // 数据集最后一项的索引
		if ((scrollState == OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				&& lastVisibleIndex == itemsLastIndex) {

			if (!isLoading) {
				Thread thread;
				// 0 is View.VISIBLE, so the bottom loading view appears while the next request
				// runs.
				bottomLoading.setVisibility(0);
				// 如果是自动加载,可以在这里放置异步加载数据的代码
				pageOffset += 6;
				skinLoader = new com.tencent.qqpinyin.task.SkinOnlineTask(
						SkinNewestActivity.this.getApplicationContext(),
						handler);
				thread = new Thread(
						skinLoader.setAllSkins(pageOffset, 100, "all"));
				thread.start();
				
			}
		}

	}
	
	@Override
	protected void onStart(){
		// Ids are appended on each onStart without clearing the list, so it may hold the same id
		// more than once.
		Iterator iterator = settingsManager.getSkinList().iterator();
		while(iterator.hasNext()){
			SkinInfo skinInfo = (SkinInfo)iterator.next();
			long skinId = skinInfo.skinId;
			favoriteIds.add(Long.valueOf(skinId));
		}
		
		if(gridAdapter != null)
			gridAdapter.notifyDataSetChanged();
		super.onStart();		
	}

}
