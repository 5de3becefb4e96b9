/*
 * Polls the parent ScrollView every 150 ms until its scroll position stops changing. If it then
 * rests between rows, it asks msgHandler to scroll on to the next multiple of the grid's step
 * height.
 */
package com.tencent.qqpinyin.client;

import android.os.Handler;
import android.os.Message;
import android.widget.ScrollView;

import com.tencent.qqpinyin.skin.control.GridPanel;

final class ScrollSettleRunnable implements Runnable {
    ScrollView parent = null;
    Handler msgHandler = null;
    final ScrollGridView grid;
    /**
     * Holds the last position read. It starts at 0, so a view already resting at 0 ends the loop
     * on the first read.
     */
    int scrollY = 0;

    public ScrollSettleRunnable(ScrollGridView gridView, ScrollView parent, Handler msgHandler) {
        grid = gridView;
        this.parent = parent;
        this.msgHandler = msgHandler;
    }

    @Override
    public void run() {
        try {
            while (true) {
                int sy = parent.getScrollY();
                if(sy == scrollY)
                {
                    GridPanel panel = (GridPanel) grid.callback;
                    int orgH = panel.getStepHeight();
                    if(sy % orgH != 0)
                    {
                        Message msg = msgHandler.obtainMessage();
                        msg.what = 1;
                        // Example: step 50 and a rest at 120 give 50 * (2 + 1) - 120 = 30,
                        // scrolling down to 150.
                        msg.arg1 = orgH * (sy / orgH + 1) - sy;
                        msgHandler.sendMessage(msg);
                    }
                    Thread.currentThread().interrupt();
                    break;
                }
                scrollY = sy;
                Thread.sleep(150);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
