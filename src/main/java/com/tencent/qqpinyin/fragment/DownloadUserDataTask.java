/*
 * Background job that downloads the user settings file to the same path with .tmp appended, and
 * reports the outcome to the given handler. ResourceDownloader also receives that handler. Success
 * sends what = 1. A CloudException sends -3 when its errorType is 4 and 2 for any other errorType.
 */
package com.tencent.qqpinyin.fragment;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.request.ResourceDownloader;
import com.tencent.qqpinyin.pad.R;

final class DownloadUserDataTask implements Runnable {
    final PersonalCenterSettingFragment fragment; // packaged fields
    int syncStatus; // packaged fields
    final Handler handler; // packaged fields

    DownloadUserDataTask(PersonalCenterSettingFragment personalcentersettingfragment, Handler handler1)
    {
        fragment = personalcentersettingfragment;
        syncStatus = -1;
        handler = handler1;
    }

    @Override
    public final void run()
    {
        try
        {
            // Writes to the .tmp name, never to the live file. ResumeUserDataHandler, on what = 1,
            // renames that .tmp file over the settings file, so this task on its own leaves the
            // current settings untouched.
            new ResourceDownloader(fragment.context.getApplicationContext()).download(1, (new StringBuilder()).append(fragment.context.getString(R.string.user_setting_file_name)).append(".tmp").toString(), handler);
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
