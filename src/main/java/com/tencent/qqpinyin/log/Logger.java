/*
 * Offers two logging paths. The static debug method writes to logcat only while debugEnabled is
 * set, which it is not as declared. writeLog, on a singleton created on first use, appends
 * timestamped lines to a fixed file on external storage. Each writeLog call opens, appends,
 * flushes and closes the file.
 */
package com.tencent.qqpinyin.log;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class Logger {
	private static boolean debugEnabled = false;
	private static boolean verbose = false;
	private static String feedbackFileName = "/qqpyfeedback.txt";;
	private static String logFilePath = "/sdcard/Tencent/QQInput/qqpylog.txt";
	private static Logger instance = null;
	private SimpleDateFormat dateFormat;

	public static void debug(String tag, String msg) {
		if (debugEnabled)
			Log.d(tag, msg);
	}

	public static Logger getInstance() {
		if (instance == null)
			instance = new Logger();
		return instance;
	}

	private boolean logToFile;

	private boolean silent;

	protected Logger() {
		this.logToFile = true;
		this.silent = false;
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public final void writeLog(String tag, String msg) {
		if (!this.logToFile)
			return;

		// Errors while creating or writing the file, such as a missing parent folder, are printed
		// and swallowed; the caller never sees them.
		File targetFile = new File(logFilePath);
		if (!targetFile.exists())
			try {
				targetFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		FileWriter fw = null;
		try {
			// Passing true opens the file in append mode, so earlier lines are kept.
			fw = new FileWriter(targetFile, true);
			StringBuilder sb = new StringBuilder();
			// Each line is the timestamp, a fixed level 4, the tag and the message, separated by
			// spaces and ended by a newline.
			sb.append(this.dateFormat.format(new Date()));
			sb.append(" ");
			int level = 4;
			sb.append(level);
			sb.append(" ");
			sb.append(tag);
			sb.append(" ");
			sb.append(msg);
			sb.append("\n");
			fw.write(sb.toString());
			fw.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// close runs even after a failed write, so the file handle is not left open.
			if (fw != null)
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
