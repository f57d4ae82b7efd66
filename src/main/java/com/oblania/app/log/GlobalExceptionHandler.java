package com.oblania.app.log;

import android.app.Application;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 全局异常捕获
  * @ClassName: GlobalExceptionHandler
  * @Package com.oblania.app.log
 */
public class GlobalExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "GlobalExceptionHandler";
	private Application mApplication; // 应用程序对象
	private Thread.UncaughtExceptionHandler mDefaultHandler; // 之前的默认处理器

	/**
	 * 构造方法
	 * 
	 * @param application
	 *            应用程序对象
	 */
	public GlobalExceptionHandler(Application application) {
		this.mApplication = application;
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Renders the stack trace into memory and passes it to LogUtil at level Log.ERROR, then hands
	 * the crash on to the default handler that was set before this one, which ends the app.
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		PrintStream ps = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ps = new PrintStream(baos);
			ex.printStackTrace(ps);
			byte[] b = baos.toByteArray();
			LogUtil.trace(Log.ERROR, TAG, new String(b));
		} catch (Exception exception) {
			// If building the trace text fails, only the failure message is logged, which may
			// itself be null.
			LogUtil.trace(Log.ERROR, TAG, exception.getMessage());
		} finally {
			// 关闭ps对象
			if (ps != null) {
				// Close errors are swallowed so cleanup never throws out of the crash handler.
				try {
					ps.close();
				} catch (Exception exception) {
				}
			}

			// 关闭baos对象
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception exception) {
				}
			}
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
