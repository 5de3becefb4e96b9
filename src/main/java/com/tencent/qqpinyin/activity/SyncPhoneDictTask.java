/*
 * A Runnable that syncs the phone user dictionary with the cloud in two steps. It downloads to
 * downtmp.txt, imports that into UserDictManager, exports to uptmp.txt and uploads it, deleting
 * each temp file under the package path once it has been used. While a transfer runs, its object
 * sits in the activity's dataSyncListener or syncCallback, so CancelTransferClickListener can
 * close it. The Handler gets what=1 with arg1 = item count after import and arg2 = items gained by
 * the import, or an error code.
 */
package com.tencent.qqpinyin.activity;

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
    final PersonalCenterSettingActivity activity;
    final Handler handler;
    int lastResult;
    int uploadCount;
    /**
     * downloadCount is the local item count before the import, not the number of items downloaded;
     * uploadCount is the count after the import.
     */
    int downloadCount = 0;
    SyncPhoneDictTask(PersonalCenterSettingActivity activity, Handler handle) {
        this.activity = activity;
        this.handler = handle;
        this.lastResult = -1;
        this.uploadCount = 0;
        this.downloadCount = 0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The stream tagged "SyncPhoneDict" is handed to CloudDictService once, before either
        // transfer starts.
        CloudDictService.getInstance(this.activity.context.getApplicationContext()).uploadStream(this.activity.userManager.buildUploadStream("SyncPhoneDict"));
        try {
            this.activity.dataSyncListener = new ResourceDownloader(this.activity.context);
            this.activity.dataSyncListener.download(2, this.activity.context.getString(R.string.package_path) + "/downtmp.txt", this.handler);
            // The field is cleared under the context lock that CancelTransferClickListener holds,
            // so its null check and close() cannot see the field change midway.
            synchronized (this.activity.context) {
                this.activity.dataSyncListener = null;
            }
            UserDictManager udmgr = new UserDictManager(this.activity.context);
            // The counts taken before and after the import give the growth, e.g. 120 items before
            // and 135 after send arg1 = 135 and arg2 = 15.
            this.downloadCount = (int) udmgr.getDictItemNum();
            udmgr.importTextFile(this.activity.context.getString(R.string.package_path) + "/downtmp.txt");
            new File(this.activity.context.getString(R.string.package_path) + "/downtmp.txt").delete();
            udmgr.exportTextFile(this.activity.context.getString(R.string.package_path) + "/uptmp.txt");
            this.uploadCount = (int) udmgr.getDictItemNum();
            this.activity.syncCallback = new FileUploader(this.activity.context);
            this.activity.syncCallback.upload(2, this.activity.context.getString(R.string.package_path) + "/uptmp.txt", this.handler);
            synchronized (this.activity.context) {
                this.activity.syncCallback = null;
            }
            new File(this.activity.context.getString(R.string.package_path) + "/uptmp.txt").delete();
            Message msg = this.handler.obtainMessage();
            msg.what = 1;
            msg.arg1 = this.uploadCount;
            msg.arg2 = this.uploadCount - this.downloadCount;
            this.handler.sendMessage(msg);
        } catch (CloudException e) {
            e.printStackTrace();
            Message msg2 = this.handler.obtainMessage();
            // Error mapping: type 4 sends -3, and any type other than 5 sends 2. For type 5, code
            // 104 falls back to an upload-only sync, code 100 sends -2 and any other code sends 2.
            if (e.type == 4) {
                msg2.what = -3;
            } else if (e.type != 5) {
                msg2.what = 2;
            } else if (e.code == 104) {
                // Download rejected: only upload the local dictionary
                UserDictManager udmgr2 = new UserDictManager(this.activity.context);
                // Both counts are taken around the export alone, with no import between them.
                this.downloadCount = (int) udmgr2.getDictItemNum();
                udmgr2.exportTextFile(this.activity.context.getString(R.string.package_path) + "/uptmp.txt");
                this.uploadCount = (int) udmgr2.getDictItemNum();
                try {
                    this.activity.syncCallback = null;
                    this.activity.syncCallback = new FileUploader(this.activity.context);
                    this.activity.syncCallback.upload(2, this.activity.context.getString(R.string.package_path) + "/uptmp.txt", this.handler);
                    synchronized (this.activity.context) {
                        this.activity.syncCallback = null;
                    }
                    msg2.what = 1;
                    msg2.arg1 = this.uploadCount;
                    msg2.arg2 = this.uploadCount - this.downloadCount;
                } catch (CloudException e2) {
                    e2.printStackTrace();
                    // A failed fallback upload reports the generic code 2.
                    msg2.what = 2;
                }
                // uptmp.txt is deleted whether or not the fallback upload succeeded. This branch
                // sends its own message and returns, so the shared send at the end is skipped.
                new File(this.activity.context.getString(R.string.package_path) + "/uptmp.txt").delete();
                this.handler.sendMessage(msg2);
                return;
            } else if (e.code == 100) {
                msg2.what = -2;
            } else {
                msg2.what = 2;
            }
            this.handler.sendMessage(msg2);
        }
    }
}
