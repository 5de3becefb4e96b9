/*
 * Finishes a dictionary import from DictImportTask, whose result message ImportWaiter forwards. It
 * closes the dialog and removes a downloaded source file. On success it moves the temp output over
 * the target file, registers the file in the settings, refreshes the settings screen when no IM
 * context was given and flags a restart. Success and failure both end in an alert anchored to
 * anchorView.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqpinyin.fragment.DictManagerSettingFragment;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.util.FileHelper;
import com.tencent.qqpinyin.widget.QAlertDialog;
import com.tencent.qqpinyin.process.LoginStarter;

import java.io.File;

final class ImportResultHandler2 extends Handler {
    final View anchorView;
    final boolean isIncremental;
    /**
     * archivePath is importDict's currDictName, and targetPath is its orgDictName.
     */
    final String archivePath;
    final String targetPath;
    final String tempPath;
    final IMContext imContext;
    final DictUpdateController owner;

    ImportResultHandler2(DictUpdateController updateController, boolean isIncremental, String imDict, String targetfile, String tempfile, IMContext imContext, View anchorView) {
        super();
        this.owner = updateController;
        this.isIncremental = isIncremental;
        this.archivePath = imDict;
        this.targetPath = targetfile;
        this.tempPath = tempfile;
        this.imContext = imContext;
        this.anchorView = anchorView;
    }

    public final void handleMessage(Message message) {
        owner.progressDialog.cancel();
        // The imported file is removed once read when it was downloaded under package_path.
        if (archivePath.contains(owner.context.getString(R.string.package_path))) {
            (new File(archivePath)).delete();
        }
        String msg = "";
        if (message.what == 1) {
            // An incremental update also ends the native incremental session and registers the
            // file with type 3.
            if (isIncremental) {
                owner.imProxy.IMCateDictIncrementUpdateTerminate();

                FileHelper.deleteFile(targetPath);
                FileHelper.renameFile(tempPath, targetPath);
                owner.settingsHelper.addDictWithType(targetPath, 3);
                LoginStarter.start(owner.context, 2);
            } else {
                // Non-incremental imports replace the target the same way but register it with
                // type 1 and skip the terminate and login calls.
                FileHelper.deleteFile(targetPath);
                FileHelper.renameFile(tempPath, targetPath);
                owner.settingsHelper.addDictWithType(targetPath, 1);
            }
            msg = owner.context.getString(R.string.add_success_message);
            // arg1 carries the count placed between the two strings: 120 gives the success text,
            // "120", then the tiao string.
            msg += message.arg1;
            msg += owner.context.getString(R.string.tiao);
            // Only with a null IM context is the settings fragment singleton told to rebuild its
            // preferences.
            if (imContext == null) {
                DictManagerSettingFragment.getInstance().rebuildPreferences();
            }
            owner.settingsHelper.setNeedRestart(true);

        } else {
            // Any code other than 1 counts as failure, and the temp and target files are left
            // untouched.
            msg = owner.context.getString(R.string.add_fail_message);
        }

        QAlertDialog dialog = new QAlertDialog(owner.context,
                owner.context.getString(R.string.import_dic),
                msg, 1);
        dialog.setPareView(anchorView);
        dialog.show();
        super.handleMessage(message);
    }
}
