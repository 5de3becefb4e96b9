/*
 * Created in login() with the default constructor, so its messages run on that caller's looper
 * thread.
 */
package com.tencent.qqpinyin.cloud;

import android.os.Handler;
import android.os.Message;

final class TimeoutHandler extends Handler {
    final LoginController owner;

    TimeoutHandler(LoginController controller) {
        super();
        owner = controller;
    }

    public final void handleMessage(Message message) {
        // It acts only if no callback has reset busyFlag in the meantime.
        if (LoginController.busyFlag != 0) {
            LoginController.busyFlag = 0;
            owner.d();
            LoginController.clearHandler();
        }
    }
}
