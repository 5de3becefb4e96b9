/*
 * On a long press of a list row, stores the pressed preference as the activity's current
 * preference. It also looks up that phrase's PhraseEntry in phraseMap, using the phrase and code
 * split out of the preference key. It returns false, so the long press is not consumed.
 */
package com.tencent.qqpinyin.activity;

import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;

/**
 * 个性短语listItem长按监听器
 */
final class PhraseItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final CustomPhraseMgrActivity activity;

    PhraseItemLongClickListener(CustomPhraseMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int postion, long id) {
        Preference preference = (Preference)activity.screen.getRootAdapter().getItem(postion);
        activity.currentPreference = preference;
        if (activity.currentPreference != null) {
            // Preference的key由短语和编码等部分以" \u30ba "连接而成
            String[] sepKey = activity.currentPreference.getKey().split(" \u30ba ");
            // The map key is phrase + "_" + code; for example, key parts "hi" and "ab" give
            // "hi_ab". The key must split into at least two parts.
            activity.editingPhrase = (PhraseEntry)activity.phraseMap.get(sepKey[0] + "_" + sepKey[1]);
        }
        return false;
    }
}
