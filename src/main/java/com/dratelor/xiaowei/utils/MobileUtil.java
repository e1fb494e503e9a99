package com.dratelor.xiaowei.utils;

import com.dratelor.common.utils.FileUtil;

/**
 * Phone storage helpers.
 */
public class MobileUtil {

	/** Creates the folder (and its parents) if it does not exist. */
	public static void createDirectory(String path) {
		FileUtil.createDirectory(path);
	}
}
