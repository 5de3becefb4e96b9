/*
 * Refreshes the local category dictionary catalog. It uploads cached statistics, asks the cloud
 * service for the catalog version, and downloads the catalog to cate_catalog.xml under
 * package_path only when that file is missing or the version stored in ConfigSettings differs.
 * When no download happens, a what-3 message with finishPercent 1 goes to the handler. The outcome
 * is left in the shared message for callers to read through getMessage() once getFinished() is
 * true.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.stat.ReportCache;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新分类词库索引
 * */
public final class CateDictUpdateTask extends BaseTask {

	public CateDictUpdateTask(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public final void run() {
		finished = false;
		CloudDictService service = CloudDictService
				.getInstance(this.context.getApplicationContext());
		ReportCache stat = ReportCache.getInstance(this.context);

		service.uploadStream(stat.buildUploadStream("DownLoadCateDict"));

		boolean isUpdate = false;
		int errno = -1;
		String newVersion = null;
		JSONObject object = service.getDictCatalog("index_trim.xml", this.handler);
		if (object != null) {
			try {
				String version = object.getString("Version");
				String errnoStr = object.getString("errno");
				if (errnoStr != null) {
					errno = Integer.parseInt(errnoStr);
				}

				// Only errno 0 counts as a usable catalog reply; any other value leaves isUpdate
				// false.
				if (errno == 0) {
					String fullIndex = this.context.getString(R.string.package_path) + "/"
							+ "cate_catalog.xml";
					File file = new File(fullIndex);
					if (file.exists()) {
						if (!version.equals(ConfigSettings.getDefault()
								.getDictIndexVersion())) {
							isUpdate = true;
							newVersion = version.toString();
						}
					} else {
						isUpdate = true;
						newVersion = version.toString();
					}
				}
			} catch (JSONException ex) {
				ex.printStackTrace();
				errno = -1;
			}
		}

		if (isUpdate && errno == 0) { // 如果需要更新
			if (errno == 0) {
				String name = "index_trim.xml";
				String dst = this.context.getString(R.string.package_path) + "/"
						+ "cate_catalog.xml";
				double precent = 0.8;
				object = service.downloadDict(name, dst, this.handler, precent,
						0.2);
				if (object != null) {
					try {
						String errnoStr = object.getString("errno");
						if (errnoStr != null) {
							errno = Integer.parseInt(errnoStr);
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
						errno = -1;
					}
					// The download errno maps 0 to 1, -100 to -3, -3 to -2 and anything else to 2;
					// for example, errno 7 gives 2.
					this.message.what = (errno == 0 ? 1
							: (errno == -100 ? -3 : (errno == -3 ? -2 : 2)));
					if (errno == 0) {
						// The version is saved only after a successful download, so a failed
						// download is attempted again on the next run.
						ConfigSettings.getDefault().setDictIndexVersion(newVersion);
					}
				}
			}
		} else {
			Message msg = new Message();
			msg.what = 3;
			Bundle bundle = new Bundle();
			bundle.putDouble("finishPercent", 1);
			msg.setData(bundle);
			if (handler != null) {
				this.handler.sendMessage(msg);
			}
		}

		// With no download, or a null download reply, a fresh message replaces the shared one:
		// errno 0 gives 1 and anything else gives 2.
		if (!isUpdate || object == null) {
			message = new Message();
			message.what = (errno == 0 ? 1 : 2);
		}
		finished = true;
	}
}
