package com.tencent.qqpinyin.skin.api;

import com.tencent.qqpinyin.skin.control.BaseControl;

/**
 * A named control with an id, taking its services from a ServiceLocator.
 */
public abstract class Skinnable extends BaseControl {
	// Set Item Name
	public abstract void setName(String name);
	// Get Item Name
	public abstract String getName();
	
	// set item id
	public abstract void setId(long itemId);
	
	public abstract void bind(ServiceLocator locator);
}
