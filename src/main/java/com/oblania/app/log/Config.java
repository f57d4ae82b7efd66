/*
 * Holds the external storage root path and that path followed by /Download/logs/, both fixed once
 * at class load.
 */
package com.oblania.app.log;

import android.os.Environment;

public final class Config {
	public static final String STORAGE_PATH = Environment
			.getExternalStorageDirectory().getPath();
	public static final String LOG_DIR =
			 STORAGE_PATH +"/Download/logs/";
}
