/*
 * Multi-button control whose drawing pass calls the inherited isEnabledFor once for each entry in
 * ids whose string is not in the filtered list. attachPainter resolves the style token from
 * resolvedIndex and runs that pass.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.Element;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.shape.NullElement;

import java.util.ArrayList;
import java.util.List;

public final class FilterControl extends MultiButton {
	protected Element filter;
	protected List filtered;

	public FilterControl(Node2 parent, ServiceLocator context) {
		super(parent, context);
		filtered = null;
		filter = new NullElement();
	}

	@Override
	public final void attachPainter(FloatRect targetRect, Painter painter) {
		super.attachPainter(targetRect, painter);
		Token token = context.getResources().getStyles().getToken(resolvedIndex);
		isEnabledFor(token);
	}

	@Override
	public final boolean isEnabledFor(Token token) {
		// A null filter skips drawing and returns true, and a null token returns false.
		if (filter == null)
			return true;
		SimpleControl control = (SimpleControl) token;
		if (control == null)
			return false;
		filtered = new ArrayList();
		int entry = 0;
		do {
			if (entry >= ids.length) {
				// filtered exists only for one pass and is cleared to null after the last id.
				filtered = null;
				return true;
			}
			String label = context.getResources().getStrings().getString(ids[entry]);
			// draw only labels that are not in the filtered list
			if (!filtered.contains(label)) {
				super.isEnabledFor(token);
			}
			entry++;
		} while (true);
	}
}
