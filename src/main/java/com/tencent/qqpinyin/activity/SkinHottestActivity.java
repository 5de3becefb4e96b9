/*
 * Shows a grid of skins fetched by SkinOnlineTask and requests another page as the user scrolls to
 * the end. Each page request runs the task on a new thread, and the task is given the handler
 * built around this activity. onScroll records the last visible position, and onScrollStateChanged
 * starts the next request when that position is the adapter's last item. onStart gathers the ids
 * of installed skins into favoriteIds and refreshes the grid.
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
import java.util.List;

public class SkinHottestActivity extends Activity implements
		OnScrollListener {

	GridView gridView;
	ArrayList skinList;
	com.tencent.qqpinyin.image.SkinGridAdapter gridAdapter;

	private com.tencent.qqpinyin.settings.SkinManager settingsManager;
	/**
	 * Starts at 0 and grows by 6 for each further page request.
	 */
	private int pageOffset;
	List favoriteIds = new ArrayList();

	/**
	 * Set on every scroll callback as first visible + visible count - 1; for example, 12 + 6 - 1 =
	 * 17.
	 */
	private int lastVisibleIndex = 0;
	private int itemCount;

	private com.tencent.qqpinyin.task.SkinOnlineTask skinLoader;		 
	private LinearLayout categoryContainer;
	View bottomLoading;
	View fullScreenLoading;
	/**
	 * Checked before another page is requested; nothing in this class changes it.
	 */
	Boolean isLoading = false;

	Handler handler = new SkinHottestHandler(
			SkinHottestActivity.this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_online_category);
		View view = LayoutInflater.from(this).inflate(R.layout.skin_grid,
				null);

		categoryContainer = (LinearLayout) this
				.findViewById(R.id.skin_online_ctg);
		categoryContainer.addView(view);
		bottomLoading = this.findViewById(R.id.btm_loading);
		fullScreenLoading = this.findViewById(R.id.full_screen_loading);
		
		skinList  = new ArrayList();
		settingsManager = com.tencent.qqpinyin.settings.SkinManager.create(this);
		gridView = (GridView) this.findViewById(R.id.skinGrid);
		gridView.setOnItemClickListener(new SkinHottestItemClickListener(
				SkinHottestActivity.this));
		gridView.setOnScrollListener(this);
		skinLoader = new com.tencent.qqpinyin.task.SkinOnlineTask(
				getApplicationContext(), handler);
		// The first page uses offset 0. Later requests repeat the same 101 and "all" arguments
		// with only the offset changed.
		Thread thread = new Thread(
				skinLoader.setAllSkins(pageOffset, 101, "all"));
		thread.start();
		
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		itemCount = totalItemCount;
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// gridAdapter is dereferenced here, so it has to be assigned before the first scroll state
		// change.
		int itemsLastIndex = gridAdapter.getCount() - 1; // 数据集最后一项的索引
		// More is requested only when a fling or idle state comes while the last item is visible;
		// with 18 items, for example, lastVisibleIndex must be 17.
		if ((scrollState == OnScrollListener.SCROLL_STATE_FLING
				|| scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				&& lastVisibleIndex == itemsLastIndex) {
			// 如果是自动加载,可以在这里放置异步加载数据的代码
			if (!isLoading) {
				pageOffset += 6;
				Thread thread;
				// 0 is View.VISIBLE, so this shows the bottom loading view.
				bottomLoading.setVisibility(0);		
				
				skinLoader = new com.tencent.qqpinyin.task.SkinOnlineTask(this,
						handler);
				thread = new Thread(
						skinLoader.setAllSkins(pageOffset, 101, "all"));
				thread.start();			
			}
		}
	}

	@Override
	protected void onStart() {
		// Ids are appended on every onStart without clearing the list, so it can hold repeats
		// after the activity restarts.
		Iterator iterator = settingsManager.getSkinList().iterator();
		while (iterator.hasNext()) {
			SkinInfo skinInfo = (SkinInfo) iterator.next();
			long skinId = skinInfo.skinId;
			favoriteIds.add(Long.valueOf(skinId));
		}

		if (gridAdapter != null)
			gridAdapter.notifyDataSetChanged();
		super.onStart();
	}
}
