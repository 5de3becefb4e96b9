/*
 * Shows a two-item dialog, local photo then camera, for choosing the portrait background; the item
 * order must match the indexes SkinBackgroundPickChoiceListener checks, where 0 means the image
 * picker.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.view.View;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

/** 选择图片监听器 */
final class SkinBackgroundPickListener implements View.OnClickListener
{
    final SkinChangeBackgroundActivity activity;

    SkinBackgroundPickListener(SkinChangeBackgroundActivity sCBA)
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

        // The choice listener reaches the activity back through this listener's activity field.
        DialogInterface.OnClickListener btnListener = new SkinBackgroundPickChoiceListener(this);
        dialog.setItems(items, btnListener);
        dialog.create().show();
    }
}
