/*
 * Applies the picked portrait and landscape backgrounds to the current skin when Apply is clicked,
 * then asks the skin settings to import them. Each orientation runs the same steps on one shared
 * SkinInfo. On the first custom picture, the skin's own background is renamed aside so reset can
 * restore it. The new bitmap is then saved over the background path, the skin-folder working copy
 * is replaced, and the skin is saved.
 */
package com.tencent.qqpinyin.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.SkinInfo;
import com.tencent.qqpinyin.util.FileHelper;

import java.io.File;
import java.util.Map;

/** 应用监听器 */
final class SkinBackgroundApplyListener implements View.OnClickListener
{
    final SkinChangeBackgroundActivity activity;

    SkinBackgroundApplyListener(SkinChangeBackgroundActivity sCBA)
    {
        this.activity = sCBA;
    }
    
    public final void onClick(View view)
    {
        // Zero is treated as unset: the selected skin's id is fetched and stored back on the
        // activity, so later clicks skip this lookup.
        if (activity.skinId == 0L)
            activity.skinId = activity.skinSettings.getSelectedSkinId();
        // Element 0 of photoList is portrait and element 1 is landscape. Each map needs a
        // Boolean "change" and a Bitmap "photo".
        SkinInfo config = activity.skinSettings.getSkinById(activity.skinId);
        // 第一个元素是竖屏背景的信息
        if (((Boolean) ((Map<?, ?>) activity.photoList.get(0)).get("change")).booleanValue())
        {
            // 原默认键盘背景图是否已保存
            if (!config.skinPortHaveCusBg)
            {
                // Only a skin that already draws a background has a file to preserve; renaming it
                // away keeps the save below from overwriting it.
                if (config.skinPortNeedBg)
                {
                    // For example, skinDataPath "a/b/skin.dat" gives "a/b/p_def_kb_bkg.jpg", next to
                    // the data file.
                    String oldName = config.skinDataPath.substring(0, config
                            .skinDataPath.lastIndexOf(File.separator))
                            + File.separator + "p_def_kb_bkg.jpg";
                    // Recorded so that reset can rename this file back to skinPortBgPath.
                    config.skinDefPortBg = oldName;
                    FileHelper.renameFile(config.skinPortBgPath, oldName);
                }
                // This is set even when the skin had no picture of its own, so reset still runs.
                // Reset then sets skinPortNeedBg from whether the file exists.
                config.skinPortHaveCusBg = true;
            }
            // Marks the skin as drawing a background now that one is written, whatever the flag
            // was before.
            config.skinPortNeedBg = true;
            FileHelper.saveBitmapAsJpeg(config.skinPortBgPath,
                    (Bitmap) ((Map<?, ?>) activity.photoList.get(0))
                            .get("photo"));
            // The working copy in the skin folder is deleted before copyFile is run on the same
            // name with the new background path.
            FileHelper.deleteFile(activity.activityContext.getString(R.string.skin_file_folder)
                    + File.separator + "p_kb_bkg.jpg");
            FileHelper.copyFile(activity.activityContext.getString(R.string.skin_file_folder)
                    + File.separator + "p_kb_bkg.jpg",
                    config.skinPortBgPath);
            // Saved inside the branch so a portrait change persists even when the landscape branch
            // is skipped.
            activity.skinSettings.saveSkin(config);
        }
        // 第二个元素是横屏背景的信息
        if (((Boolean) ((Map<?, ?>) activity.photoList.get(1)).get("change")).booleanValue())
        {
            // 原默认键盘背景图是否已保存
            if (!config.skinLandHaveCusBg)
            {
                // Same preservation step as portrait, using l_def_kb_bkg.jpg in the skin data
                // directory and skinDefLandBg.
                if (config.skinLandNeedBg)
                {
                    String oldName = config.skinDataPath.substring(0,
                            config.skinDataPath.lastIndexOf(File.separator))
                            + File.separator + "l_def_kb_bkg.jpg";
                    config.skinDefLandBg = oldName;
                    FileHelper.renameFile(config.skinLandBgPath, oldName);
                }
                config.skinLandHaveCusBg = true;
            }
            config.skinLandNeedBg = true;
            FileHelper.saveBitmapAsJpeg(config.skinLandBgPath,
                    (Bitmap) ((Map<?, ?>) activity.photoList.get(1))
                            .get("photo"));
            FileHelper.deleteFile(activity.activityContext.getString(R.string.skin_file_folder)
                    + File.separator + "l_kb_bkg.jpg");
            FileHelper.copyFile(activity.activityContext.getString(R.string.skin_file_folder)
                    + File.separator + "l_kb_bkg.jpg",
                    config.skinLandBgPath);
            activity.skinSettings.saveSkin(config);
        }
        // importBackgroundPic reports through this handler, which finishes the activity on message 1.
        Handler handler = new SkinBackgroundApplyHandler(this);
        activity.skinSettings.importBackgroundPic(activity.activityContext, handler);
    }
}
