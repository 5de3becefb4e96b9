/*
 * Routes events to the input view that the stored service locator provides. attach must run before
 * dispatch, because dispatch reads the locator that attach saves. The one handled code walks an
 * array of element holders and, for each one, either hands its element to the input view or calls
 * the view's onResume.
 */
package com.tencent.qqpinyin.skin.platform;

import com.tencent.qqpinyin.layout.ElementHolder;
import com.tencent.qqpinyin.skin.api.EventHandler;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinInputView;

public final class KeyEventHandler
        implements EventHandler {
    private ServiceLocator engine;
    private ImeController handler;
    private SkinInputView config;

    /**
     * Keeps the controller and locator for later dispatches and clears the view field; it always
     * reports success.
     */
    final boolean attach(ImeController ime, ServiceLocator eng) {
        this.handler = ime;
        this.engine = eng;
        this.config = null;
        return true;
    }

    @Override
    public final int dispatch(int what, Object arg1, Object arg2) {

        // Codes other than 3002 fall through and return 0, meaning not handled.
        int handled = 0;
        switch (what) {
            case 3002:
                ElementHolder[] holders = (ElementHolder[]) arg1;
                // arg2 says how many leading entries of the array to visit, so it must not exceed
                // the array's length.
                int count = ((Integer) arg2).intValue();
                for (int i = 0; i < count; i++) {
                    if (holders[i].needsRedraw) {
                        this.engine.getInputView().setItem(holders[i].element);
                    } else {
                        this.engine.getInputView().onResume();
                    }
                }
                handled = 1;
                break;
        }

        return handled;
    }
}
