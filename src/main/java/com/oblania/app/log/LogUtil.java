/*
 * Logs each message to logcat and appends a timestamped line to log.txt in the log directory,
 * creating the directory first.
 */
package com.oblania.app.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
	public static boolean logAll = true;

	/**
	 * 写入 logcat，并追加到 Config.LOG_DIR 下的日志文件
	 */
	public static void trace(int level, String tag, String msg) {
		Log.println(level, tag, "" + msg);
		File dir = new File(Config.LOG_DIR);
		dir.mkdirs();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		try {
			// Opened in append mode, so earlier entries stay; a failed write only reaches logcat.
			FileWriter writer = new FileWriter(new File(dir, "log.txt"), true);
			writer.write(time + " " + tag + ": " + msg + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e(tag, e.toString());
		}
	}
}
