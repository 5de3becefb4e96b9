/*
 * Click listener that starts the GuideMarker activity from the preference's context, passing the
 * extra init="flick".
 */
package com.tencent.qqpinyin.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.qqpinyin.guide.GuideMarker;

final class FlickGuideListener implements
		android.view.View.OnClickListener {

	final HtmlPreference preference;
	
	FlickGuideListener(HtmlPreference htmlpreference) {
		super();
		preference = htmlpreference;
	}

	@Override
	public final void onClick(View view) {
		// Only the init extra is set; GestureGuideListener differs solely in this value.
		Bundle bundle = new Bundle();
		bundle.putString("init", "flick");
		Intent intent = new Intent(preference.context, GuideMarker.class);
		intent.putExtras(bundle);
		preference.context.startActivity(intent);
	}
	
}
