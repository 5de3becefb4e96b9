/*
 * Asks for confirmation before restoring the skin's default backgrounds: Yes hands off to
 * SkinBackgroundResetConfirmListener, and No to SkinBackgroundResetCancelListener, which closes
 * the screen.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.view.View;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

/** 还原监听器 */
final class SkinBackgroundResetListener implements View.OnClickListener
{
    final SkinChangeBackgroundActivity activity;

    SkinBackgroundResetListener(SkinChangeBackgroundActivity sCBA)
    {
        this.activity = sCBA;
    }

    public final void onClick(View v)
    {
        QAlertDialog dialog = new QAlertDialog(activity.activityContext,
                activity.activityContext.getString(R.string.skin_reback_title), 
                activity.activityContext.getString(R.string.skin_change_background_revover_msg),
                2);

        // Both button listeners take this listener, not the activity, and reach the screen through
        // its activity field.
        DialogInterface.OnClickListener okListener = new SkinBackgroundResetConfirmListener(this);
        dialog.setPositiveButton(
                activity.activityContext.getString(R.string.yes),
                okListener);

        DialogInterface.OnClickListener cancelListener = new SkinBackgroundResetCancelListener(this);
        dialog.setNegativeButton(
                activity.activityContext.getString(R.string.no),
                cancelListener);
        // Only shows the dialog; no skin state changes until a button is pressed.
        dialog.show();
    }
}
