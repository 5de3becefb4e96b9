/*
 * Polls a UserDictManager until its import result leaves -1, then posts code 1 for a positive
 * result and 2 otherwise to UserDictRestoreHandler. It runs on loadThread itself, so interrupting
 * loadThread ends the poll.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.userdata.UserDictManager;

final class UserDictRestoreWaiter implements Runnable {
    final UserDictManager dictLoader;
    final Handler handler;
    final DictUpdateController owner;

    UserDictRestoreWaiter(DictUpdateController updateController, UserDictManager userdicManager, Handler handler) {
        super();
        this.owner = updateController;
        this.dictLoader = userdicManager;
        this.handler = handler;
    }

    public final void run() {
        while (true) {
            if (dictLoader.getImportResult() != -1 || owner.loadThread == null || owner.loadThread.isInterrupted()) {
                break;
            }
        }

        if (owner.loadThread != null && !owner.loadThread.isInterrupted()) {
            Message message = new Message();
            message.arg1 = dictLoader.getImportResult();
            // arg1 keeps the raw result: 37 posts what 1 with arg1 37, while 0 or a negative value
            // posts what 2.
            int what = message.arg1 > 0 ? 1 : 2;
            message.what = what;
            handler.sendMessage(message);
            // The result is reset only after a message was posted.
            dictLoader.resetImportResult();
        }
    }
}
