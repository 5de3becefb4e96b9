/*
 * Click listener that starts the GuideMarker activity with the extra init="gesture".
 * HtmlPreference attaches it to the how-to-use button for its search-course key.
 */
package com.tencent.qqpinyin.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qqpinyin.guide.GuideMarker;

final class GestureGuideListener implements
		android.view.View.OnClickListener {
	final HtmlPreference preference;

	GestureGuideListener(HtmlPreference htmlpreference) {
		preference = htmlpreference;
	}

	@Override
	public final void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("init", "gesture");
		Intent intent = new Intent(preference.context, GuideMarker.class);
		intent.putExtras(bundle);
		preference.context.startActivity(intent);
	}
}
