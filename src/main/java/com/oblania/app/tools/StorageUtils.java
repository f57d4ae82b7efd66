/*
 * Builds absolute paths for recording files under the external storage root and checks that this
 * storage is mounted; only the MP3 path gets its folder created.
 */
package com.oblania.app.tools;

import android.os.Environment;

import java.io.File;

public class StorageUtils {
	/**
	 * 音频录音文件名
	 */
	private static final String AUDIO_FILE_NAME = "huhu_audio_record.wav";
	/**
	 * 视频录音文件名
	 */
	private static final String VIDEO_FILE_NAME = "videorecordtest.3gp";
	/**
	 * mp3文件名
	 */
	private static final String MP3_FILE_NAME   = "recording.mp3";
	
	
	
	
	
	public static boolean checkExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getFileName(boolean audio) {
		// True yields the WAV name and false the 3GP name, both directly in the storage root.
		return String.format("%s/%s",Environment.getExternalStorageDirectory().getAbsolutePath(),audio ? AUDIO_FILE_NAME : VIDEO_FILE_NAME);
	}
	/**
	 * 获取MP3文件名
	 */
	public static String getMp3Name(boolean audio) {
		String externalString=Environment.getExternalStorageDirectory().getAbsolutePath();
		File dir=new File(externalString+"/HuHu");
		// Creates the HuHu folder, including any missing parents, so the returned path has a
		// parent folder.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return String.format("%s/HuHu/%s",externalString,MP3_FILE_NAME);
	}
}
