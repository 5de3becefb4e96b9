/*
 * Calls QQAccountService.getInstance before the static checkQQMember, reads qqMemberKey from the
 * result and posts 1 or 2 through postWhat. Any exception leaves the default 3, and after cancel()
 * nothing is posted.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.os.Handler;

import com.tencent.qqpinyin.cloud.QQAccountService;
import com.tencent.qqpinyin.cloud2.CloudException;

/** 查询账号状态：是为1，否为2，出错为3 */
public final class StatusQueryTask extends BaseTask {

	public StatusQueryTask(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public final void run() {
		int res = 3;
		try {
			QQAccountService.getInstance(context);
			res = QQAccountService.checkQQMember()
					.getBoolean(QQAccountService.qqMemberKey) ? 1 : 2;
		} catch (CloudException e) {
		} catch (Exception e) {
		}
		postWhat(res);
	}
}
