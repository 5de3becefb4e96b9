/*
 * Background timer for one login() call; it waits 60 seconds and then posts message 1 to the given
 * handler.
 */
package com.tencent.qqpinyin.cloud;

import android.os.Handler;

final class TimeoutThread extends Thread {
    final LoginController owner;
    final Handler handler;

    TimeoutThread(LoginController controller, Handler h) {
        super();
        owner = controller;
        handler = h;
    }

    public final void run() {
        try {
            // An interrupt during the wait skips the message, so that timeout is never handled.
            sleep(60000L);
            handler.sendEmptyMessage(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
