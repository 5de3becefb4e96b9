/*
 * Dialog button listener that applies an imported skin: on click it asks the owning handler's
 * manager to change to the stored skin id, passing along that handler's reply handler and parent
 * view.
 */
package com.tencent.qqpinyin.settings;

import android.content.DialogInterface;

final class ApplySkinClickListener implements android.content.DialogInterface.OnClickListener{
	final ImportResultHandler parent;
	final long skinId;
	
	ApplySkinClickListener(ImportResultHandler importresulthandler, long l){
		parent = importresulthandler;
		skinId = l;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int which){
		parent.manager.changeSkin(parent.manager.context, parent.replyHandler, skinId, parent.parentView);
	}
}
