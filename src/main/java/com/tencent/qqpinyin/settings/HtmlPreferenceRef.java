/*
 * Holds a back-reference to an HtmlPreference; it is exposed to that preference's WebView script.
 */
package com.tencent.qqpinyin.settings;

final class HtmlPreferenceRef{
	final HtmlPreference preference;
	HtmlPreferenceRef(HtmlPreference htmlpreference)
	{
		preference = htmlpreference;
	}
}
