/*
 * Receives committed balloon values and approves entering long-press multi-item mode.
 */
package com.tencent.qqpinyin.client.balloon;

public interface ClientEventListener {

	public abstract void onInputCommand(Object text, boolean isMulti);
	
	public abstract boolean onEmptyCheck();
}
