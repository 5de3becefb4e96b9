/*
 * Passes text given to this receiver on as an event: each receiveText call sends the characters
 * through the handler taken from the service locator when the adapter is built.
 */
package com.tencent.qqpinyin.dialog;

import com.tencent.qqpinyin.skin.api.EventHandler;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.TextReceiver;

public final class CharCommitAdapter implements TextReceiver {
	private EventHandler inputSender;

	public CharCommitAdapter(ServiceLocator context) {
		this.inputSender = context.getEventHandler();
	}

	public final void receiveText(char[] text) {
		this.inputSender.dispatch(1014, 3, text);
	}
}
