/*
 * Shows the local-photo and camera choices for the landscape background; the order must stay in
 * step with SkinLandBackgroundPickChoiceListener, which treats index 0 as the image picker.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.view.View;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

/** 选择横屏图片监听器 */
final class SkinLandBackgroundPickListener implements View.OnClickListener
{
    final SkinChangeBackgroundActivity activity;

    SkinLandBackgroundPickListener(SkinChangeBackgroundActivity sCBA)
    {
        this.activity = sCBA;
    }

    public final void onClick(View v)
    {
        QAlertDialog dialog = new QAlertDialog(
                activity.activityContext);
        CharSequence[] items =
        { activity.activityContext.getString(R.string.skin_change_background_select_local_photo_title)
        , activity.activityContext.getString(R.string.skin_change_background_select_camera_title) };

        // Differs from the portrait picker only in this choice listener, which carries the
        // landscape request codes.
        DialogInterface.OnClickListener btnListener = new SkinLandBackgroundPickChoiceListener(this);
        dialog.setItems(items, btnListener);
        dialog.create().show();
    }
}
