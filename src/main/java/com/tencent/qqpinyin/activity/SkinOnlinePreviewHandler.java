/*
 * Reacts on the UI thread to messages from the skin preview and download requests. Message 0
 * carries the preview Bundle: it fills the text views, derives unusedTextK, sets the download
 * button from the isdownload extra and attaches the thumbnail gallery. Messages 101 to 103 report
 * a network error and disable the button. Messages 1 and 3 start a thread running the task from
 * SkinOnlineTask.setSkinDownload and close the screen, and -1 re-enables the button.
 */
package com.tencent.qqpinyin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.task.SkinOnlineTask;

final class SkinOnlinePreviewHandler extends Handler
{
    final SkinOnlinePreviewActivity activity;
    
    SkinOnlinePreviewHandler(SkinOnlinePreviewActivity sOPA)
    {
        this.activity = sOPA;
    }

    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
            {
                activity.previewBundle = (Bundle) msg.obj;
                activity.nameView.setText(activity.previewBundle
                        .getString("skin_name"));
                // skin_size is divided by 1024 with integer division; for example, 204800 gives
                // 200 and 1500 gives 1.
                long skinSize = activity.previewBundle
                        .getLong("skin_size") / 1024;
                int downloadTimes = activity.previewBundle
                        .getInt("download_times");
                String authorName = activity.previewBundle
                        .getString("author_name");
                String insertTime = activity.previewBundle
                        .getString("insert_time");
                String desc = activity.previewBundle
                        .getString("desc");
                // unusedTextL must be set before the gallery adapter is built, since the adapter
                // copies it as the base for its thumbnail paths.
                activity.unusedTextL = activity.previewBundle
                        .getString("file_path");
                activity.unusedTextM = activity.previewBundle
                        .getString("skin_name");
                activity.sizeView.setText(activity.getString(
                        R.string.skin_size_, skinSize));
                activity.timeView
                        .setText(activity.getString(
                                R.string.skin_upload_time_,
                                insertTime));
                activity.authorView.setText(activity
                        .getString(R.string.skin_author_,
                                authorName));
                activity.describeView.setText(activity
                        .getString(R.string.skin_descript_,
                                desc));
                activity.downloadNumView.setText(activity
                        .getString(R.string.skin_download_size_,
                                downloadTimes));

                // Example: file_path base/ and skinId 42 give base/42.qis;
                // SkinOnlineDownloadListener passes this to downloadSkin.
                activity.unusedTextK = activity.unusedTextL
                        + activity.skinId + ".qis";
                // 检测皮肤是否已下载
                if (activity.intent.getBooleanExtra(
                        "isdownload", false))
                {
                    activity.downloadButton.setEnabled(false);
                    activity.downloadButton
                            .setText(R.string.downloaded);
                }
                else
                {
                    activity.downloadButton.setEnabled(true);
                    activity.downloadButton
                            .setText(R.string.download);
                }
                activity.previewGallery
                        .setAdapter(new SkinPreviewGalleryAdapter(
                                activity, activity));
                break;
            }
            case 101:
            case 102:
            case 103:
            {
                // 提示网络错误
                Toast.makeText(activity, R.string.network_error,
                        Toast.LENGTH_SHORT).show();
                // The button stays off until a later message 0 or -1 turns it back on.
                activity.downloadButton.setEnabled(false);
                break;
            }
            case 1:
            case 3:
            {
                SkinOnlineTask skinOnlineTask = new SkinOnlineTask(
                        activity, activity.handler);
                new Thread(skinOnlineTask.setSkinDownload(Long.valueOf(
                        activity.skinId).longValue()))
                        .start();
                // The task runs on its own thread, so finishing the activity here does not stop
                // it; the task was given activity.handler for its messages.
                activity.finish();
                break;
            }
            case -1:
            {
                // Turns the button back on, undoing the disable done when download was clicked.
                activity.downloadButton.setEnabled(true);
                break;
            }
            default:
            {
                break;
            }
        }
        super.handleMessage(msg);
    }
    
}
