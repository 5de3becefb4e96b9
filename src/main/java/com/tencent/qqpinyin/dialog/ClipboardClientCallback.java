/*
 * Resizes the keyboard in response to a panel's start, stop and error callbacks on the owner's
 * input view. onStop takes the snapped offset of the adjust view as the new keyboard height, hands
 * it to the owner, and stores it in ConfigSettings as the landscape or portrait height according
 * to the current orientation.
 */
package com.tencent.qqpinyin.dialog;

import android.content.Context;
import android.content.res.Configuration;

import com.tencent.qqpinyin.client.CandidateWindowManager;
import com.tencent.qqpinyin.client.PanelCallback;
import com.tencent.qqpinyin.settings.ConfigSettings;

final class ClipboardClientCallback implements PanelCallback {

    final InputController owner;
    private CandidateWindowManager client;

    public ClipboardClientCallback(InputController owner) {
        this.owner = owner;
        // The host's input view must be a CandidateWindowManager, or this cast throws
        // ClassCastException.
        this.client = (CandidateWindowManager) owner.host
                .getInputView();
    }

    @Override
    public final void onStart() {
        client.clampKeyboardHeight();
    }

    @Override
    public final void onStop() {

        client.clampKeyboardHeight();
        client.dismissKeyboard();

        int width = client.getKeyboardAdjustView().getWidth();
        // The snapped offset, not the view's measured height, becomes the saved keyboard height.
        int height = client.getKeyboardAdjustView().getSnappedOffset();
        owner.updateOrientation(height);
        Context ctx = owner.host.getContext();
        ConfigSettings cs = ConfigSettings.getInstance();
        if (owner.host.getContext().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cs.setCurrLandKeyboardHeight(height);
        } else {
            cs.setCurrPortKeyboardHeight(height);
        }

    }

    @Override
    public final void onError() {
        // An error only closes the keyboard; no height is saved.
        client.dismissKeyboard();
    }
}
