/*
 * StateList style token that only sets pageIndex to 561; FilterControl casts its style token to
 * this type.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ServiceLocator;

public final class SimpleControl extends StateList {
	public SimpleControl(ServiceLocator serviceLocator) {
		super(serviceLocator);
		pageIndex = 561;
	}
}
