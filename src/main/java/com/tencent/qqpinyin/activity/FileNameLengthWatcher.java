/*
 * Text watcher that caps an EditText at 26 characters, showing a toast and truncating whenever an
 * edit pushes the length past that.
 */
package com.tencent.qqpinyin.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;

final class FileNameLengthWatcher implements TextWatcher {
    final FileGridActivity activity;
    final EditText editText;
    
    FileNameLengthWatcher(FileGridActivity activity, EditText euserDictEditName) {
        this.activity = activity;
        this.editText = euserDictEditName;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        if (this.editText.getText().length() > 26) {
            Toast.makeText(this.activity.context,
                    R.string.save_user_dict_name_max_length_message, 200).show();
            // Typing a 27th character cuts the text back to its first 26; setText fires
            // onTextChanged again, but the length is then 26 so it stops. The cursor is then moved
            // to the end of the kept text.
            this.editText.setText(this.editText.getText().subSequence(0, 26));
            this.editText.setSelection(this.editText.getText().length());
        }
    }
}
