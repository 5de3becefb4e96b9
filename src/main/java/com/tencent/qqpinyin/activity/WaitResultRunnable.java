/*
 * Background task that loops until the activity's updateChecking flag turns true, its update
 * thread is interrupted or the network drops, then reports to the handler. It sends what 2 when
 * there is no network and -3 when the thread was interrupted. Otherwise updateFrequencyDays picks
 * the code, and a value of 1 also saves all user dictionary data.
 */
package com.tencent.qqpinyin.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.userdata.UserDictManager;

/**
 * 等待更新结果线程
 */
final class WaitResultRunnable implements Runnable {
	/**
	 * 消息处理器
	 */
	final Handler handler;
	
	/**
	 * The owning listener, used to reach its activity's flags, update thread and context.
	 */
	final DictDownloadClickListener owner;
	
	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            所属的点击处理器
	 * @param h
	 *            消息处理器
	 */
	WaitResultRunnable(DictDownloadClickListener owner, Handler h) {
		this.owner = owner;
		handler = h;
	}
		
	@Override
	public void run() {
		// 等待检查结束、线程被中断或网络断开
		while(!owner.activity.updateChecking && !owner.activity.updateThread.isInterrupted()
				&& CloudDictService.isNetworkConnected(owner.activity.context)) {
		}
		// The network is checked again after the loop, so a drop is reported as what 2 even if
		// another condition also ended the wait.
		if (!CloudDictService.isNetworkConnected(owner.activity.context)) {
			Message message = handler.obtainMessage();
			message.what = 2;
			handler.sendMessage(message);
		}else{
			if (owner.activity.updateThread.isInterrupted()){
				Message message = new Message();
				message.what=-3;
				handler.sendMessage(message);
			}
			else{
				Message message = handler.obtainMessage();
				// updateFrequencyDays 1 gives what 1 after UserDictManager saves everything; -3
				// gives what -3; any other value gives what 2.
				if(owner.activity.updateFrequencyDays==1){
					message.what = 1;
					UserDictManager um = new UserDictManager(owner.activity.context);
					um.saveAll();
				}
				else if(owner.activity.updateFrequencyDays==-3){
					message.what=-3;
				}
				else{
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}
	}
}
