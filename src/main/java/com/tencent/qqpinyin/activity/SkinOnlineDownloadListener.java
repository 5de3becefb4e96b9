/*
 * Starts the download of the previewed online skin, or shows a no-network alert placed at the
 * clicked view. It builds a target directory named after skinId: on external storage when mounted,
 * and in the app's skin folder otherwise. It appends the skin name with a .qis extension and
 * passes that path, unusedTextK and a location code to settings.downloadSkin.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.util.FileHelper;
import com.tencent.qqpinyin.util.StorageUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;

final class SkinOnlineDownloadListener implements View.OnClickListener
{
    final SkinOnlinePreviewActivity activity;
    
    SkinOnlineDownloadListener(SkinOnlinePreviewActivity sOPA)
    {
        this.activity = sOPA;
    }

    public final void onClick(View v)
    {
        // 判断网络是否连接
        if (!CloudDictService
                .isNetworkConnected(activity))
        {
            QAlertDialog dialog = new QAlertDialog(
                    activity,
                    activity
                            .getString(R.string.alert),
                    activity.getApplicationContext()
                            .getString(R.string.no_network_message),
                    1);
            // 把菜框放在指定的位置
            dialog.setPareView(v);
            dialog.show();
        }
        else
        {
            // 防止同时下载按钮被多次点击
            activity.downloadButton.setEnabled(false);
            // 检查外部存储是否可用
            String dirPath = null;
            int location;
            // location is 2 for external storage and 3 for the internal skin folder; downloadSkin
            // receives it along with the path.
            if (StorageUtils.isExternalStorageMounted())
            {
                dirPath = StorageUtils
                        .getExternalStoragePath()
                        + activity
                                .getString(R.string.sdcard_skin_path)
                        + File.separator + activity.skinId;
                FileHelper.makeDirectories(dirPath);
                location = 2;
            }
            else
            {
                dirPath = activity.getString(R.string.skin_file_folder) + File.separator +
                        activity.skinId;
                location = 3;
                FileHelper.makeDirectories(dirPath);
            }
            // Only the last segment of unusedTextM is kept: a/b gives b, and a null name becomes
            // the text null.
            String fileName = new File(String.valueOf(activity.unusedTextM)).getName();
            // Example: external root /sdcard, skin path /skins, skinId 42 and name Blue give
            // /sdcard/skins/42/Blue.qis.
            String filePath = dirPath + File.separator
                    + fileName + ".qis";
            activity.settings.downloadSkin(activity, activity.handler,
                    activity.unusedTextK, String
                            .valueOf(activity.skinId),
                    filePath, v, location);
        }
    }

}
