/*
 * Handler for recommendation loading that hides the loading view (View.GONE, 8) on every message.
 * Code 0 builds a RecommendAdapter from the ArrayList in msg.obj and sets it as the list adapter.
 * Code 3 shows a no-recommendation alert, and all other codes only hide the loader.
 */
package com.tencent.qqpinyin.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.image.RecommendAdapter;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.util.ArrayList;

final class RecommendHandler extends Handler {
    final RecommendSettingActivity activity;

    RecommendHandler(RecommendSettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        this.activity.loadingView.setVisibility(8);
        switch (msg.what) {
            case 0:
                // A null obj leaves the list without an adapter. No branch passes the message on
                // to super.
                if (msg.obj != null) {
                    ArrayList list = (ArrayList) msg.obj;
                    if (list != null) {
                        // The adapter is kept in the activity's adapter field as well as set on
                        // the list.
                        this.activity.adapter = new RecommendAdapter(this.activity.context, list);
                        this.activity.setListAdapter(this.activity.adapter);
                        return;
                    }
                    return;
                }
                return;
            case 1:
            case 2:
            default:
                return;
            case 3:
                new QAlertDialog(this.activity.context, this.activity.getString(R.string.alert), this.activity.context.getString(R.string.no_recommand), 1).show();
                return;
        }
    }
}
