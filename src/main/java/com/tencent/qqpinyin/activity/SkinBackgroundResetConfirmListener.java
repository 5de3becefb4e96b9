/*
 * Restores each orientation's preserved background once the user confirms the reset dialog,
 * undoing what SkinBackgroundApplyListener did. It then saves the skin and runs the same import,
 * whose message 1 closes the screen through SkinBackgroundResetHandler. An orientation is touched
 * only if it holds a custom picture: the working copy and the custom file are deleted, the
 * preserved default is renamed back, and copyFile is run again on the working copy and the
 * restored path.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.os.Handler;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.SkinInfo;
import com.tencent.qqpinyin.util.FileHelper;

import java.io.File;

/** 还原确认监听器 */
final class SkinBackgroundResetConfirmListener implements
        DialogInterface.OnClickListener
{

    final SkinBackgroundResetListener listener;

    SkinBackgroundResetConfirmListener(SkinBackgroundResetListener sWCCOL)
    {
        this.listener = sWCCOL;
    }

    public final void onClick(DialogInterface dialog, int id)
    {
        // Same zero-means-unset lookup as the apply listener, so both act on the same skin.
        if (listener.activity.skinId == 0L)
            listener.activity.skinId = listener.activity.skinSettings.getSelectedSkinId();
        SkinInfo config = listener.activity.skinSettings.getSkinById(listener.activity.skinId);
        if (config.skinPortHaveCusBg)
        {
            config.skinPortHaveCusBg = false;
            FileHelper.deleteFile(listener.activity.activityContext
                    .getString(R.string.skin_file_folder)
                    + File.separator
                    + "p_kb_bkg.jpg");
            FileHelper.deleteFile(config.skinPortBgPath);
            FileHelper.renameFile(config.skinDefPortBg, config.skinPortBgPath);
            FileHelper.copyFile(listener.activity.activityContext
                    .getString(R.string.skin_file_folder)
                    + File.separator
                    + "p_kb_bkg.jpg", config.skinPortBgPath);
            // The flag is taken from the disk rather than set to true, so it is false whenever no
            // file was restored to skinPortBgPath.
            config.skinPortNeedBg = FileHelper.isExistingFile(config.skinPortBgPath);
        }
        if (config.skinLandHaveCusBg)
        {
            config.skinLandHaveCusBg = false;
            FileHelper.deleteFile(listener.activity.activityContext
                    .getString(R.string.skin_file_folder)
                    + File.separator
                    + "l_kb_bkg.jpg");
            FileHelper.deleteFile(config.skinLandBgPath);
            FileHelper.renameFile(config.skinDefLandBg, config.skinLandBgPath);
            FileHelper.copyFile(listener.activity.activityContext
                    .getString(R.string.skin_file_folder)
                    + File.separator
                    + "l_kb_bkg.jpg", config.skinLandBgPath);
            config.skinLandNeedBg = FileHelper.isExistingFile(config.skinLandBgPath);
        }
        // One save covers both orientations, and it runs even when neither orientation had a
        // custom picture.
        listener.activity.skinSettings.saveSkin(config);
        Handler handler = new SkinBackgroundResetHandler(this);
        listener.activity.skinSettings.importBackgroundPic(listener.activity.activityContext, handler);
    }

}
