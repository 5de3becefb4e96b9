/*
 * Background job that backs up the user settings file to the cloud and posts the outcome to the
 * given handler. A BackupUserData report goes to CloudDictService first, then FileUploader uploads
 * the settings file, receiving the same handler. Success sends what = 1. A CloudException sends -3
 * when its errorType is 4 and 2 otherwise.
 */
package com.tencent.qqpinyin.fragment;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.request.FileUploader;
import com.tencent.qqpinyin.pad.R;

final class UploadUserDataTask implements Runnable {
    final PersonalCenterSettingFragment fragment; // packaged fields
    final Handler handler; // packaged fields

    UploadUserDataTask(PersonalCenterSettingFragment personalcentersettingfragment, Handler handler1)
    {
        fragment = personalcentersettingfragment;
        handler = handler1;
    }

    @Override
    public final void run()
    {
        // Sent before the try block, so the report goes out whether or not the upload fails.
        CloudDictService.getInstance(fragment.context.getApplicationContext()).uploadStream(fragment.userManager.buildUploadStream("BackupUserData"));
        try
        {
            // Uploads the live settings file directly, whereas the restore downloads into a .tmp
            // copy first.
            new FileUploader(fragment.context.getApplicationContext()).upload(1, fragment.context.getString(R.string.user_setting_file_name), handler);
            Message message = handler.obtainMessage();
            message.what = 1;
            handler.sendMessage(message);
        }
        catch(CloudException cloudexception)
        {
            cloudexception.printStackTrace();
            Message message = handler.obtainMessage();
            if(cloudexception.errorType == 4)
                message.what = -3;
            else
                message.what = 2;
            handler.sendMessage(message);
        }
    }
}
