/*
 * One soft keyboard type entry filled by SoftKeyboardLayout.refreshTypeItems: label, code, flag
 * bits, enabled state.
 */
package com.tencent.qqpinyin.skin.keyboard;

public final class KeyboardTypeItem {
	public String label;
	public int code;
	public int flags;
	public boolean enabled;
	
	final SoftKeyboardLayout owner;
	
	public KeyboardTypeItem(final SoftKeyboardLayout owner) {
		this.owner = owner;
	}
}
