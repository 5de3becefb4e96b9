/*
 * Opens UserDictListActivity for a tapped row, passing the row id as a string extra under the key
 * mDictType.
 */
package com.tencent.qqpinyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class UserDictItemClickListener implements AdapterView.OnItemClickListener {

    final UserDictActivity activity;

    UserDictItemClickListener(UserDictActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        Bundle data = new Bundle();
        // The long row id is sent as text, so id 3 becomes "3"; the row position is not used.
        data.putString("mDictType", String.valueOf(id));
        Intent intent = new Intent(
                activity.context,
                UserDictListActivity.class);
        intent.putExtras(data);
        activity.context.startActivity(intent);
    }
}
