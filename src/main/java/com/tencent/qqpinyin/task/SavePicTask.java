/*
 * Downloads the image at path with QQAccountService.httpGet, writes it to the recommand_pic_path
 * file built from fileId, then sends empty message 0. A null path does nothing, and any exception
 * is swallowed, so a failure sends no message.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.os.Handler;

import com.tencent.qqpinyin.cloud.QQAccountService;
import com.tencent.qqpinyin.pad.R;

import java.io.FileOutputStream;

/** 保存推荐数据里面的图像 */
public final class SavePicTask extends BaseTask {
	private String path;
	private long fileId;

	public SavePicTask(Context context, Handler handler, String path, long id) {
		super(context, handler);
		this.path = path;
		this.fileId = id;
	}

	@Override
	public final void run() {
		try {
			if (path != null) {
				byte[] buffer = QQAccountService.httpGet(path);
				FileOutputStream fos = new FileOutputStream(context.getString(R.string.recommand_pic_path,
						"" + fileId));
				try {
					fos.write(buffer, 0, buffer.length);
				} finally {
					fos.close();
				}
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
		}
	}
}
