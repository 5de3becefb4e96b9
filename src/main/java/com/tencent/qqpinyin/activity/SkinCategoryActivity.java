/*
 * Browses online skins in a grid that has two modes held in pageMode. Mode 0 shows the initial
 * list loaded with setTypeList("all"). Mode 1 shows one category's skins, loaded in further pages
 * as the user scrolls to the end. In mode 1 the back key restores the saved selectedItems into the
 * grid and returns to mode 0. Loaded results reach the UI through handler.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqpinyin.image.SkinGridAdapter;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.SkinInfo;
import com.tencent.qqpinyin.settings.SkinManager;
import com.tencent.qqpinyin.task.SkinOnlineTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkinCategoryActivity extends Activity implements AbsListView.OnScrollListener {
	GridView skinGrid;
	SkinOnlineTask skinLoader;
	Thread loadThread;
	long pendingId;
	View bottomLoading;
	View fullScreenLoading;
	int pageMode;
	ArrayList skinList;
	TextView topGuide;
	SkinGridAdapter skinAdapter;
	long categoryId;
	int pageOffset;
	private int lastVisibleIndex;
	private int totalCount;
	/**
	 * Ids of the skins SkinManager lists, collected on each onResume.
	 */
	List selectedIds = new ArrayList();
	ArrayList selectedItems = new ArrayList();
	/**
	 * While true, scrolling to the end requests no further page; the back key resets it to false.
	 */
	Boolean isLoading = false;
	private SkinManager skinManager;
	private LinearLayout onlineContainer;
	Handler handler = new SkinCategoryHandler(this);

	/**
	 * Switches to paged mode 1 and returns the new mode.
	 */
	final int resetCategories() {
		pageMode = 1;
		return 1;
	}

	/**
	 * Rewinds paging so the next load starts at offset 0, and returns that offset.
	 */
	final int resetSkinList() {
		pageOffset = 0;
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.skin_online_category);

		View view = LayoutInflater.from(this).inflate(R.layout.skin_grid, null);
		onlineContainer = (LinearLayout) findViewById(R.id.skin_online_ctg);

		// skinGrid is looked up after addView, so views inside the inflated skin_grid layout can
		// be found through findViewById.
		onlineContainer.addView(view);

		bottomLoading = findViewById(R.id.btm_loading);
		fullScreenLoading = findViewById(R.id.full_screen_loading);
		topGuide = (TextView) findViewById(R.id.top_guide);
		skinList = new ArrayList();
		skinManager = SkinManager.create(this);

		skinGrid = (GridView) findViewById(R.id.skinGrid);
		skinGrid.setOnScrollListener(this);
		skinGrid.setOnItemClickListener(new SkinCategoryItemClickListener(this));
		skinLoader = new SkinOnlineTask(SkinCategoryActivity.this, handler);
		loadThread = new Thread(skinLoader.setTypeList("all"));
		loadThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// In mode 1 the back key is consumed (result stays true) and the saved list comes back; in
		// mode 0 it goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pageMode == 1) {
				topGuide.setVisibility(View.GONE);
				skinList.clear();
				skinList.addAll(selectedItems);
				skinAdapter.updateSkins(selectedItems, true, 0);
				selectedItems.clear();

				pageMode = 0;
				isLoading = false;
				bottomLoading.setVisibility(View.GONE);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onResume() {
		List selectedSkins = skinManager.getSkinList();

		Iterator it = selectedSkins.iterator();
		while (it.hasNext()) {
			SkinInfo item = (SkinInfo) it.next();
			long skinId = item.skinId;
			selectedIds.add(Long.valueOf(skinId));
		}
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.totalCount = totalItemCount;
		// Index of the last visible cell: first 3 with 6 visible gives 8.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int id;

		// Last adapter index; with 12 skins, id is 11, and a page load starts only when
		// lastVisibleIndex equals it.
		id = skinAdapter.getCount() - 1;
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
				&& lastVisibleIndex == id && !isLoading && pageMode != 0) {
			// Moves the offset forward one page of 6 before requesting it: 0 becomes 6, then 12.
			pageOffset += 6;
			bottomLoading.setVisibility(View.VISIBLE);
			skinLoader = new SkinOnlineTask(this, handler);
			loadThread = new Thread(skinLoader.setSkinsInType(categoryId,
					pageOffset, "all"));
			loadThread.start();
		}

	}

	@Override
	protected void onStart() {
		// The adapter is null on the first start, so the list is pushed again only on later
		// starts.
		if (skinAdapter != null) {
			skinAdapter.updateSkins(skinList, true, 1);
		}
		super.onStart();
	}
}
