package com.tencent.qqpinyin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

/**
 * Dialog with one text field prefilled with content. Both buttons use the empty onClick here, and
 * callers read the entered text through getText.
 */
final class EditPhraseDialog extends QAlertDialog implements DialogInterface.OnClickListener {
    EditText editText;

    public EditPhraseDialog(Context context, String title, String content)
    {
        super(context);
        editText = new EditText(context);
        editText.setText(content);

        setView(editText);
        setTitle(title);
        setPositiveButton(context.getString(R.string.ok), this);
        setNegativeButton(context.getString(R.string.cancel), this);
    }

    public final String getText()
    {
        return editText.getText().toString();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
