/*
 * Fetches the details of an incremental dictionary update. It uploads cached statistics, asks the
 * cloud service for the detail of the stored version and dictionary name, and copies Flags,
 * Version, ModifyTime and Content into the shared message's data. what is 1 only when every field
 * parses and errno is 0, otherwise 2. run() posts nothing itself, so callers read getMessage()
 * after getFinished().
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.stat.ReportCache;

import org.json.JSONException;
import org.json.JSONObject;

public final class IncrementUpdateTask extends BaseTask {

	private String version = null;
	private String dictName = null;

	public IncrementUpdateTask(Context context, Handler handler,
			String version, String dictName) {
		super(context, handler);
		this.dictName = dictName;
		this.version = version;
	}

	@Override
	public final void run() {
		finished = false;
		CloudDictService service = CloudDictService.getInstance(context.getApplicationContext());
		ReportCache stat = ReportCache.getInstance(context);
		
		service.uploadStream(stat.buildUploadStream("DownLoadIncrementUpdateDictTask"));
		
		// String.valueOf turns a null version or name into the text "null" instead of passing null
		// on.
		String version = String.valueOf(this.version);
		String name = String.valueOf(dictName);
		String dst = context.getString(R.string.package_path) + "/"
				+ "dff.txt";
		JSONObject object = service.getDictDetail(version, name, handler);
		if (object != null) {
			message.what = 1;
			Bundle data = new Bundle();
			try {
				data.putInt("Flags", object.getInt("Flags"));
				data.putInt("Version", object.getInt("Version"));
				data.putString("ModifyTime", object.getString("ModifyTime"));
				data.putString("Content", object.getString("Content"));
				// The data is attached before errno is read, so an errno failure still carries the
				// fields; a missing key throws before setData and errno.
				message.setData(data);
				int errno = object.getInt("errno");
				message.what = (errno == 0 ? 1 : 2);
			} catch (JSONException e) {
				e.printStackTrace();
				message.what = 2;
			}
		} else {
			message.what = 2;
		}
		finished = true;
	}
}
