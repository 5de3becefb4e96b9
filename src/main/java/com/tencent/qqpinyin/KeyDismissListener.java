/*
 * Key listener for the copy progress dialog that treats the back key like the dismiss button: it
 * cancels the activity's pending cloudTask and dataStore, closes the dialog and consumes the key.
 */
package com.tencent.qqpinyin;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyDismissListener implements DialogInterface.OnKeyListener {
    final SettingsActivity activity;

    KeyDismissListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // only the back key cancels the pending work
        if (keyCode != 4) {
            // Returning false for other keys leaves them to the dialog's normal handling.
            return false;
        }
        if (this.activity.cloudTask != null) {
            this.activity.cloudTask.cancel();
        }
        if (this.activity.dataStore != null) {
            this.activity.dataStore.cancel();
        }
        this.activity.dismissCopyProgress();
        return true;
    }
}
