/*
 * Checks the text from the phrase dialog as a single symbol. If it passes, the symbol is put at
 * the front of the activity's symbol list and the grid is redrawn.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

/**
 * 符号添加确认监听
 * */
final class SymbolAddConfirmListener implements DialogInterface.OnClickListener {

    final SymbolListActivity activity;

    final EditPhraseDialog input;

    SymbolAddConfirmListener(SymbolListActivity activity, EditPhraseDialog input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String phrase = input.getText();
        // Length is measured after trimming and in UTF-16 units. " a " passes as "a", and "ab"
        // gets the too-long alert. A character stored as a surrogate pair counts as 2 and is
        // refused too.
        if (phrase.trim().length() > 1) {
            QAlertDialog alert = new QAlertDialog(
                    activity.context,
                    activity.getString(
                            R.string.alert),
                    activity.context
                            .getString(R.string.symbol_length_too_long_message),
                    1);
            alert.show();
        } else if (phrase.trim().length() == 0) {
            Toast.makeText(activity.context, R.string.symbol_empty_message,
                    100).show();
        } else {
            String realPhrase = phrase.trim()
                    .substring(0, 1);
            // A linear, case-sensitive scan rejects a symbol already in the list before anything
            // is added.
            for (int i = 0; i < activity.symbols
                    .size(); i++) {
                if (activity.symbols.get(i)
                        .equals(realPhrase)) {
                    Toast.makeText(activity.context,
                            R.string.symbol_duplicate_message,
                            100).show();
                    return;
                }
            }
            // New symbols go first, so the latest addition heads the grid after refreshGrid.
            activity.symbols.addFirst(
                    realPhrase);
            activity.refreshGrid();
        }
    }
}
