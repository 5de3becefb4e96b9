/*
 * Handles DictVersionTask's answer to checkUpdate. Under code 1, no positive diff size and no
 * content means up to date. A positive size asks the user to confirm a download through
 * UpdateConfirmListener. Otherwise the content is downloaded at once with downloadCateDict. Codes
 * 2 and 3 show download and network errors, and any other code leaves the dialog open.
 */
package com.tencent.qqpinyin.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class UpdateCheckHandler extends Handler {
    final String guid;
    final String version;
    final View view;
    final IMContext context;
    final DictUpdateController owner;

    UpdateCheckHandler(DictUpdateController updateController1, String guid1, String version1) {
        super();
        this.owner = updateController1;
        this.guid = guid1;
        this.version = version1;
        // view and context are always null, so later dialogs and downloads from this handler are
        // not anchored and carry no IM context.
        this.view = null;
        this.context = null;
    }

    public final void handleMessage(Message message) {
        if (message.what == 1) {
            owner.progressDialog.cancel();
            Bundle data = message.getData();
            int diffSize = data.getInt("DiffSize");
            String newGuid = data.getString("Content");
            if (diffSize <= 0 && newGuid == null) {
                QAlertDialog qaD = new QAlertDialog(owner.context,
                        owner.context.getString(R.string.check_update_title),
                        owner.context.getString(R.string.check_update_is_new_msg), 1);
                qaD.show();
            } else if (diffSize > 0) {
                String msg = "";
                char[] units = new char[]{'B', 'K', 'M', 'G', 'T'};
                int i = 0;
                // Integer division truncates each step: 1536000 becomes 1500, then 1, giving i 2
                // and "1M". An int never needs more than three steps, so units stays in range.
                while (diffSize > 1024) {
                    i++;
                    diffSize /= 1024;
                }
                // Sizes up to 1024 are shown as a fraction of a kilobyte: 512 gives "0.5K", and
                // 1024 gives "1.0K".
                if (i == 0) {
                    i++;
                    msg = msg + (float) diffSize / 1024 + units[i];
                } else {
                    msg = msg + diffSize + units[i];
                }

                String tipDesc = String.format(owner.context.getString(R.string.check_update_size_msg), msg);
                QAlertDialog tipDlg = new QAlertDialog(owner.context, owner.context.getString(R.string.check_update_title), tipDesc, 2);
                tipDlg.setPositiveButton(owner.context.getString(R.string.ok), new UpdateConfirmListener(this));
                tipDlg.show();
            } else {
                // Remaining case: no positive size but content present. The content serves as the
                // catalog argument, the file lands at package_path/new_word.qpyd, and isUpdate is
                // true.
                owner.downloadCateDict(newGuid, owner.context.getString(R.string.package_path) + "/new_word.qpyd", owner.context.getString(R.string.cate_lib1_file), null, true, context);
            }
        } else if (message.what == 2) {

            owner.progressDialog.cancel();

            QAlertDialog qaD = new QAlertDialog(owner.context,
                    owner.context.getString(R.string.alert),
                    owner.context.getString(R.string.download_fail_message), 1);
            qaD.show();
        } else if (message.what == 3) {
            owner.progressDialog.cancel();

            QAlertDialog qaD = new QAlertDialog(owner.context,
                    owner.context.getString(R.string.alert),
                    owner.context.getString(R.string.check_update_network_error_title), 1);
            qaD.show();
        }
    }

}
