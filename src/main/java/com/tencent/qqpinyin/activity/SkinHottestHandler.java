/*
 * Receives results of the hottest-skins request on the UI thread and updates the grid. Every
 * message hides both loading spinners first. Message 0 appends the returned Bundles to skinList
 * and creates or extends the grid adapter; 101 and 102 show a network-error toast, and 103 sets
 * isLoading.
 */
package com.tencent.qqpinyin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.tencent.qqpinyin.image.SkinGridAdapter;
import com.tencent.qqpinyin.pad.R;

import java.util.ArrayList;

final class SkinHottestHandler extends Handler
{
    final SkinHottestActivity activity;
    
    SkinHottestHandler(SkinHottestActivity sHA)
    {
        this.activity = sHA;
    }

    public final void handleMessage(Message msg)
    {
        // 隐藏全屏加载圈和底部加载圈
        activity.fullScreenLoading.setVisibility(View.GONE);
        activity.bottomLoading.setVisibility(View.GONE);
        switch (msg.what)
        {
            case 0: // 获取在线皮肤成功
            {
                // For message 0, obj must be a Bundle; any other type throws ClassCastException
                // here.
                Bundle bundle = (Bundle) msg.obj;
                ArrayList<Bundle> skinList = bundle
                        .getParcelableArrayList("skin_list");
                // A missing list leaves the grid unchanged, though the spinners are still hidden.
                if (skinList != null)
                {
                    activity.skinList.addAll(skinList);
                    // The first batch creates the adapter with that batch; each later one is added
                    // to the existing adapter, so the grid grows in the same order as skinList.
                    if (activity.gridAdapter == null)
                    {
                        activity.gridAdapter = new SkinGridAdapter(activity.getApplicationContext(), skinList, 
                                activity.gridView, activity.favoriteIds);
                        activity.gridView.setAdapter(activity.gridAdapter);
                    }
                    else
                    {
                        if (activity.skinList != null)
                        {
                            activity.gridAdapter.addItems(skinList);
                        }
                    }
                }
                break;
            }
            case 101:
            case 102:
            {
                // 提示网络错误
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
                break;
            }
            case 103:
            {
                activity.isLoading = true;
                break;
            }
        }
        super.handleMessage(msg);
    }
    
}
