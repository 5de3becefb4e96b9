/*
 * Measures wall-clock time between a startTimer and a stopTimer call that share a key. A static
 * map, guarded by class-level synchronization, holds the start times. Results are logged through
 * logDebug only when DebugConfig.DEBUG is set.
 */
package com.tencent.qqpinyin.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class TimeLogger {
	private static Map<String, Long> startTimes = new HashMap<String, Long>(); 
	

	public synchronized static void startTimer(String strLog) {
		recordStart(strLog);
	}

	public static void logDebug(String strTag, String strLog) {
		if (DebugConfig.DEBUG && strLog != null) {
			Log.d(strTag, strLog);
		}
	}

	private synchronized static void recordStart(String strLog) {
		final long currentTime = System.currentTimeMillis();
		// Starting again with the same key overwrites the earlier start time.
		startTimes.put(strLog, Long.valueOf(currentTime));

		// 开始描述为空，不输出开始时间
		String startDesc = null;
		if (!TextUtils.isEmpty(startDesc)) {
			logDebug("timeTag", startDesc + " 开始时间:"
					+ currentTime);
		}
	}

	public synchronized static void stopTimer(String strOld, String strNew) {
		if (startTimes.containsKey(strOld)) {
			long curTime = System.currentTimeMillis();
			long oldValue = startTimes.get(strOld);
			// An empty description logs nothing, but the key is still removed. Otherwise a comma
			// is added unless the text already ends in punctuation; a start at 1000 ms and a stop
			// at 1250 ms logs 250 ms.
			if (!TextUtils.isEmpty(strNew)) {
				if (!strNew.endsWith(",") && !strNew.endsWith("。")
						&& !strNew.endsWith(".") && !strNew.endsWith("，")) {
					strNew += ",";
				}
				logDebug("timeTag", strNew + " 耗时:" + (curTime - oldValue)
						+ " ms");
			}
			startTimes.remove(strOld);
		} else {
			logDebug("timeTag", "没有找到id为\"" + strOld + "\"的开始时间！");
		}
	}

}
