/*
 * Applies an incremental update to the category dictionary. Content from params is decoded with
 * ByteEncoder, read as GBK text and split into CRLF lines. Each "- phrase" line is deleted and
 * each "+ phrase" line added through IMProxy, between an initialize call and a save call. A
 * summary with the added count and up to ten added phrases goes into the shared message with
 * params' Version and ModifyTime (what 1). If GBK is unsupported, what is 2.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.util.ByteEncoder;

import java.io.UnsupportedEncodingException;

public final class DictUpdateApplyTask extends BaseTask {

	private Bundle params = null;
	private IMProxy proxy = null;

	public DictUpdateApplyTask(Context context, Bundle params) {
		super(context, null);
		this.params = params;
		this.proxy = IMProxy.GetInstance();
	}

	@Override
	public final void run() {
		finished = false;
		try {
			final int LENGTH = 10;
			// Initialization must come before the add and delete calls, and the save after the
			// loop writes them out.
			proxy.IMCateDictIncrementUpdateInitialize(context.getString(R.string.cate_lib1_file));
			String content = params.getString("Content");
			String[] phrases = new String(ByteEncoder.decode(content), "gbk")
					.split("\r\n");
			int phraseNum = 0;
			String phraseStr = "";
			String flag = context.getString(R.string.check_update_details) + "\n";
			// Starting at 1 skips the first line; lines with fewer than two space-separated parts,
			// or another leading marker, are ignored.
			for (int i = 1; i < phrases.length; i++) {
				String[] elements = phrases[i].split(" ");
				if (elements.length >= 2) {
					if (elements[0].equals("-")) {
						proxy.IMCateDictIncrementUpdateDeletePhrase(elements[1],
								"");
					} else if (elements[0].equals("+")) {
						proxy.IMCateDictIncrementUpdateAddPhrase(elements[1],
								"", 0);
						phraseNum++;
						// Every added phrase is counted, but only the first LENGTH (10) are listed
						// in the summary.
						if (phraseNum <= LENGTH) {
							phraseStr += elements[1] + "\n";
						}
					}
				}
			}
			proxy.IMCateDictIncrementUpdateSaveToFile();

			flag += context.getString(R.string.check_update_add) + String.valueOf(phraseNum) + context.getString(R.string.tiao) + " \n\n";
			flag += context.getString(R.string.check_update_add_content) + "\n";
			flag += "-------------------------" + "\n" + phraseStr;
			message.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("result", flag);
			bundle.putInt("Version", params.getInt("Version"));
			bundle.putString("ModifyTime",
					params.getString("ModifyTime"));
			message.setData(bundle);
		} catch (UnsupportedEncodingException e) {
			message.what = 2;
			e.printStackTrace();
		}

		if (handler != null) {
			this.handler.sendMessage(message);
		}
		finished = true;
	}
}
