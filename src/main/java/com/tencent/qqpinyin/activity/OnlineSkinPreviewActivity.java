/*
 * Hosts three online skin lists, newest, hottest and by category, as child activities inside one
 * window. Tapping a tab checks the network, marks that tab and its state label as selected, starts
 * the matching child through the local activity manager and puts the child window's decor view
 * into the content layout. onCreate only marks the newest tab as selected. Its content is loaded
 * in onResume the first time the network is available, with shownCount recording that this has
 * happened.
 */
package com.tencent.qqpinyin.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;

public class OnlineSkinPreviewActivity extends ActivityGroup implements View.OnClickListener {
    private TextView newestTab;
    private TextView newestState;
    private TextView hottestTab;
    private TextView hottestState;
    private TextView categoryTab;
    private TextView categoryState;
    private LinearLayout contentLayout;
    private Window subWindow;
    /**
     * Created on the first tab click and reused on later clicks, with only its target class
     * changed.
     */
    private Intent subIntent = null;
    /**
     * Stays 0 until onResume has shown the newest list once; nothing resets it afterwards.
     */
    private int shownCount;

    @Override
    public void onClick(View view) {
        // Without a connection the click only shows an error toast and leaves the current content
        // and tab state as they are.
        if (!CloudDictService.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.download_error, Toast.LENGTH_LONG).show();
            return;
        }
        // Removes the previous child view before the new one is added, so one child view is shown
        // at a time.
        contentLayout.removeAllViews();
        if (subIntent == null) {
            subIntent = new Intent();
        }
        switch (view.getId()) {
            case R.id.newest:
                newestTab.setSelected(true);
                newestState.setVisibility(View.VISIBLE);
                hottestTab.setSelected(false);
                hottestState.setVisibility(View.INVISIBLE);
                categoryTab.setSelected(false);
                categoryState.setVisibility(View.INVISIBLE);
                subIntent.setClass(this, SkinNewestActivity.class);
                // Each tab has a fixed child id, and the newest tab uses the same id as onResume,
                // so both refer to the same child in the local activity manager.
                subWindow = getLocalActivityManager().startActivity("subActivity1", subIntent);
                contentLayout.addView(subWindow.getDecorView());
                break;
            case R.id.hottest:
                hottestTab.setSelected(true);
                hottestState.setVisibility(View.VISIBLE);
                newestTab.setSelected(false);
                newestState.setVisibility(View.INVISIBLE);
                categoryTab.setSelected(false);
                categoryState.setVisibility(View.INVISIBLE);
                subIntent.setClass(this, SkinHottestActivity.class);
                subWindow = getLocalActivityManager().startActivity("subActivity2", subIntent);
                contentLayout.addView(subWindow.getDecorView());
                break;

            case R.id.category:
                categoryTab.setSelected(true);
                categoryState.setVisibility(View.VISIBLE);
                hottestTab.setSelected(false);
                hottestState.setVisibility(View.INVISIBLE);
                newestTab.setSelected(false);
                newestState.setVisibility(View.INVISIBLE);
                subIntent.setClass(this, SkinCategoryActivity.class);
                subWindow = getLocalActivityManager().startActivity("subActivity3", subIntent);
                contentLayout.addView(subWindow.getDecorView());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skin_online);
        contentLayout = (LinearLayout) findViewById(R.id.LinearLayout);
        newestTab = (TextView) findViewById(R.id.newest);
        newestState = (TextView) findViewById(R.id.newest_state);
        hottestTab = (TextView) findViewById(R.id.hottest);
        hottestState = (TextView) findViewById(R.id.hottest_state);
        categoryTab = (TextView) findViewById(R.id.category);
        categoryState = (TextView) findViewById(R.id.category_state);

        newestTab.setOnClickListener(this);
        hottestTab.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        newestTab.setSelected(true);
        newestState.setVisibility(View.VISIBLE);
        hottestState.setVisibility(View.INVISIBLE);
        categoryState.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onDestroy() {
        // Clears the shared bitmap cache before the group is destroyed.
        com.tencent.qqpinyin.image.BitmapLoader.clearCache();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Loading waits for a connection: while offline, shownCount stays 0 and the next resume
        // tries again. Once the list has been shown, later resumes leave the current tab's content
        // untouched.
        if (CloudDictService.isNetworkConnected(this) && shownCount == 0) {
            shownCount = shownCount + 1;
            newestTab.setSelected(true);
            newestState.setVisibility(View.VISIBLE);
            hottestState.setVisibility(View.INVISIBLE);
            categoryState.setVisibility(View.INVISIBLE);
            Intent intent = new Intent();
            intent.setClass(this, SkinNewestActivity.class);

            Window window = getLocalActivityManager().startActivity("subActivity1", intent);
            this.contentLayout.addView(window.getDecorView());
        }
        super.onResume();
    }
}
