/*
 * Background job that merges the user dictionary with the cloud copy in both directions. It first
 * sends a SyncPhoneDict report. It then downloads the cloud dictionary to downtmp.txt under the
 * package path, imports it into the local user dictionary, exports the merged result to uptmp.txt
 * and uploads that. Each temp file is deleted after use. While they run, the downloader and
 * uploader are held in the fragment fields cloudSyncListener and pcDictSyncListener, which are set
 * back to null under a lock on the fragment's context. The handler's result message is 1 with
 * entry counts, or an error code derived from the CloudException.
 */
package com.tencent.qqpinyin.fragment;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.request.FileUploader;
import com.tencent.qqpinyin.request.ResourceDownloader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.userdata.UserDictManager;

import java.io.File;

final class SyncPhoneDictTask implements Runnable {
    final PersonalCenterSettingFragment fragment; // packaged fields
    int syncStatus; // packaged fields
    final Handler handler; // packaged fields
    /**
     * Entry counts of the local user dictionary before and after the import; their difference
     * becomes arg2 of the success message.
     */
    int afterCount; // packaged fields
    int beforeCount; // packaged fields

    SyncPhoneDictTask(PersonalCenterSettingFragment personalcentersettingfragment, Handler handler1)
    {
        fragment = personalcentersettingfragment;
        syncStatus = -1;
        afterCount = 0;
        beforeCount = 0;
        handler = handler1;
    }

    @Override
    public final void run()
    {
        UserDictManager userdictmanager;
        // Sent before the try block, so the report goes out whether or not the sync fails later.
        CloudDictService.getInstance(fragment.context.getApplicationContext()).uploadStream(fragment.userManager.buildUploadStream("SyncPhoneDict"));
        try
        {
            // The downloader is stored in the fragment before download starts, so it is reachable
            // while the call blocks. The field is set back to null only when download returns
            // without throwing.
            fragment.cloudSyncListener = new ResourceDownloader(fragment.context);
            fragment.cloudSyncListener.download(2, (new StringBuilder()).append(fragment.context.getString(R.string.package_path)).append("/downtmp.txt").toString(), handler);
            synchronized(fragment.context)
            {
                fragment.cloudSyncListener = null;
            }
            // beforeCount is taken after the download but before importTextFile, so it counts only
            // the entries that were already local.
            userdictmanager = new UserDictManager(fragment.context);
            beforeCount = (int)userdictmanager.getDictItemNum();
            userdictmanager.importTextFile((new StringBuilder()).append(fragment.context.getString(R.string.package_path)).append("/downtmp.txt").toString());
            (new File((new StringBuilder()).append(fragment.context.getString(R.string.package_path)).append("/downtmp.txt").toString())).delete();
            // The export is made after the import, so the uploaded file carries local and cloud
            // entries together.
            userdictmanager.exportTextFile((new StringBuilder()).append(fragment.context.getString(R.string.package_path)).append("/uptmp.txt").toString());
            afterCount = (int)userdictmanager.getDictItemNum();
            fragment.pcDictSyncListener = new FileUploader(fragment.context);
            fragment.pcDictSyncListener.upload(2, (new StringBuilder()).append(fragment.context.getString(R.string.package_path)).append("/uptmp.txt").toString(), handler);
            synchronized(fragment.context)
            {
                fragment.pcDictSyncListener = null;
            }
            (new File((new StringBuilder()).append(fragment.context.getString(R.string.package_path)).append("/uptmp.txt").toString())).delete();
            // For example, 100 entries before and 130 after the import give arg1 = 130 and arg2 =
            // 30.
            Message message = handler.obtainMessage();
            message.what = 1;
            message.arg1 = afterCount;
            message.arg2 = afterCount - beforeCount;
            handler.sendMessage(message);
        }
        catch(CloudException cloudexception)
        {
            cloudexception.printStackTrace();
            Message message = handler.obtainMessage();
            // errorType 4 maps to -3, which SyncPhoneDictHandler answers by only closing its
            // dialog, with no alert.
            if(cloudexception.errorType == 4)
            {
                message.what = -3;
            } else
            if(cloudexception.errorType == 5)
            {
                // no dictionary on the server yet: upload the local one only
                if(cloudexception.errorCode == 104)
                {
                    // The local dictionary is exported and uploaded with nothing imported, so both
                    // counts are read with no import between them.
                    userdictmanager = new UserDictManager(fragment.context);
                    beforeCount = (int)userdictmanager.getDictItemNum();
                    userdictmanager.exportTextFile((new StringBuilder()).append(fragment.context.getString(R.string.package_path)).append("/uptmp.txt").toString());
                    afterCount = (int)userdictmanager.getDictItemNum();
                    try
                    {
                        // A fresh FileUploader replaces the field; if this second upload throws,
                        // the result becomes code 2.
                        fragment.pcDictSyncListener = null;
                        fragment.pcDictSyncListener = new FileUploader(fragment.context);
                        fragment.pcDictSyncListener.upload(2, (new StringBuilder()).append(fragment.context.getString(R.string.package_path)).append("/uptmp.txt").toString(), handler);
                        synchronized(fragment.context)
                        {
                            fragment.pcDictSyncListener = null;
                        }
                        message.what = 1;
                        message.arg1 = afterCount;
                        message.arg2 = afterCount - beforeCount;
                    }
                    catch(CloudException cloudexception2)
                    {
                        cloudexception2.printStackTrace();
                        message.what = 2;
                    }
                    (new File((new StringBuilder()).append(fragment.context.getString(R.string.package_path)).append("/uptmp.txt").toString())).delete();
                    handler.sendMessage(message);
                    // Returning here keeps the send at the end of the catch block from posting a
                    // second message.
                    return;
                }
                // Other errorType 5 codes map to -2 for errorCode 100 and to 2 for every other
                // code; SyncPhoneDictHandler shows the same failure alert for both.
                if(cloudexception.errorCode == 100)
                    message.what = -2;
                else
                    message.what = 2;
            } else
            {
                // Any errorType other than 4 and 5, such as 3, ends as the generic failure code 2.
                message.what = 2;
            }
            handler.sendMessage(message);
        }
    }
}
