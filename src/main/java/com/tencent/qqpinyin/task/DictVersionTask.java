/*
 * Asks the cloud service whether the given dictionary version has an update and posts the verdict
 * to the handler. errno 1 or 2 means nothing to update (what 1, arg1 not set). errno 0 gives what
 * 1, an arg1 for the kind of update, and a Bundle of DiffSize, Content and Version. -100 gives
 * what -3. Anything else, including a null reply, gives what 3.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测辞典版本
 * */
public final class DictVersionTask extends BaseTask {

	private String version = null;
	private String dictId = null;

	public DictVersionTask(Context context, Handler handler, String version,
			String dictId) {
		super(context, handler);
		this.dictId = dictId;
		this.version = version;
	}

	@Override
	public final void run() {
		finished = false;
		CloudDictService service = CloudDictService
				.getInstance(context.getApplicationContext());
		String ver = version, dictId = this.dictId;
		String dstPath = context.getString(R.string.package_path) + "/dff.txt";
		JSONObject object = service.checkDictVersion(ver, dictId);
		// This local version shadows the field and receives the server's version number.
		int errno = -1, diffSize = 0, version = 0;
		String content = null;
		if (null != object) {
			try {
				String errnoStr = object.getString("errno");
				if (null != errnoStr) {
					errno = Integer.parseInt(errnoStr);
				}
				diffSize = object.getInt("DiffSize");
				content = object.getString("Content");
				version = Integer.parseInt(object.getString("Version"));
				content = content.equals("") ? null : content;
			} catch (JSONException ex) {
				ex.printStackTrace();
				// a "no update" reply (errno 1 or 2) carries no DiffSize, Content or Version
				if (errno == 0) {
					// A parse failure after errno 0 becomes -1, so it reports what 3 instead of a
					// half-filled update.
					errno = -1;
				}
				message.what = 3;
			}
		}
		if (errno == 1 || errno == 2) {
			message.what = 1;
		} else if (errno == 0) {
			message.what = 1;
			// arg1 is 2 when DiffSize > 0, else 4 when Content is non-null (an empty Content was
			// turned into null above), else 1. For example, DiffSize 0 with Content "abc" gives 4.
			message.arg1 = diffSize > 0 ? 2 : (null != content ? 4 : 1);

			Bundle data = new Bundle();
			data.putInt("DiffSize", diffSize);
			data.putString("Content", content);
			data.putInt("Version", version);
			message.setData(data);

		} else if (errno == -100) {
			message.what = -3;

		} else {
			message.what = 3;
		}

		if (handler != null) {
			this.handler.sendMessage(message);
		}
		finished = true;

	}
}
