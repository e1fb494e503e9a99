package com.dratelor.xiaowei.utils;

import java.io.File;

/**
 * Phone storage helpers.
 */
public class MobileUtil {

	/** Creates the folder (and its parents) if it does not exist. */
	public static void createDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
