/*
 * Replaces the symbol at the activity's selectedIndex with the single character typed in the
 * phrase dialog, then redraws the grid.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;

/**
 * 符号编辑确认监听
 * */
final class SymbolEditConfirmListener implements DialogInterface.OnClickListener {

    final SymbolListActivity activity;

    final EditPhraseDialog input;

    SymbolEditConfirmListener(SymbolListActivity activity, EditPhraseDialog input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String phrase = input.getText();
        // Negative or past-the-end indexes fall through to the no-selection toast.
        if (activity.selectedIndex >= 0
                && activity.selectedIndex < activity.symbols.size()) {
            // Empty and too-long input both produce toasts here, unlike the alert dialog the add
            // listener uses for length; " b " trims to "b" and is accepted.
            if (phrase.trim().length() == 0) {
                Toast.makeText(activity.context, R.string.symbol_empty_message,
                        100).show();
            } else if (phrase.trim().length() > 1) {
                Toast.makeText(activity.context, R.string.symbol_too_long_message,
                        100).show();
            } else {
                String realPhrase = phrase.trim()
                        .substring(0, 1);
                // The scan also covers the slot being edited. Confirming the symbol unchanged
                // therefore shows the duplicate toast and leaves the list as it was.
                for (int i = 0; i < activity.symbols.size(); i++) {
                    if (activity.symbols.get(i)
                            .equals(realPhrase)) {
                        Toast.makeText(activity.context,
                                R.string.symbol_duplicate_message,
                                100).show();
                        return;
                    }
                }
                activity.symbols.set(
                        activity.selectedIndex,
                        realPhrase);
                activity.refreshGrid();
            }
        } else {
            Toast.makeText(activity.context,
                    R.string.symbol_no_select_message,
                    100)
                    .show();
        }
    }
}
