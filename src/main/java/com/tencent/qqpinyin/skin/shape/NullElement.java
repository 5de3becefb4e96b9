package com.tencent.qqpinyin.skin.shape;

import com.tencent.qqpinyin.skin.api.ElementMarker;

/**
 * Empty marker type with no state, implementing only ElementMarker.
 */
public final class NullElement extends Object implements ElementMarker{
	
}
