/*
 * Sends an empty message at once if a face image file already exists, then fetches a fresh one
 * with FaceImageFetcher and sends a message with arg1 1. A CloudException ends the run before that
 * second message. The handler is used without a null check.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.request.FaceImageFetcher;
import com.tencent.qqpinyin.pad.R;

import java.io.File;

/**  获取QQ头像 */
public final class UserFaceTask extends BaseTask {

	public UserFaceTask(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public final void run() {
		try {
			File imageFile = new File(context.getString(R.string.user_face_path));
			if (imageFile.exists()) {
				Message msg = handler
						.obtainMessage();
				handler.sendMessage(msg);
			}
			(new FaceImageFetcher(context)).fetchFace();
			Message msg = handler
					.obtainMessage();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		} catch (CloudException e) {
		}
	}
}
