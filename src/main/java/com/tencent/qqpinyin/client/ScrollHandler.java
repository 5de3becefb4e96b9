/*
 * Runs scroll requests on the handler's thread: message 1 scrolls the grid vertically by arg1
 * pixels, the offset that ScrollSettleRunnable computes.
 */
package com.tencent.qqpinyin.client;

import android.os.Handler;
import android.os.Message;

final class ScrollHandler extends Handler {
    final ScrollGridView grid;
    ScrollHandler(ScrollGridView gridView) {
        grid = gridView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                grid.smoothScrollBy(0, msg.arg1);
                break;
            }
            default:
                break;
        }
    }
}
