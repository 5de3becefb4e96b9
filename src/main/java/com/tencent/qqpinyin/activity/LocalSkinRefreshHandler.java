/*
 * Handler that reloads the skin list through refreshSkins for every message it receives, whatever
 * its what value.
 */
package com.tencent.qqpinyin.activity;

import android.os.Handler;
import android.os.Message;

final class LocalSkinRefreshHandler extends Handler {
    final LocalSkinPreviewActivity activity;

    LocalSkinRefreshHandler(LocalSkinPreviewActivity activity) {
        this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		activity.refreshSkins();
	}
}
