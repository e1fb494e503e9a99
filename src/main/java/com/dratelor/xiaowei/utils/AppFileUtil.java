/*
 * Sets up the app's local folder tree and switches each folder between a show and a dismiss path
 * variant, writing the chosen path back into the mutable static fields of AppConsts so later code
 * reads the current location. creatAllFolder is meant to run first: it creates the root, picks the
 * variant from DEBUG_STATE through showCacheFolders, creates every directory, and records five of
 * them in cacheFileList. getCacheFileSize and clearCacheFileSize only walk that list, so they find
 * nothing until creatAllFolder has run. The remaining methods are standalone helpers for listing
 * banner files, saving a bitmap and building a device information string.
 */
package com.dratelor.xiaowei.utils;

import android.graphics.Bitmap;
import android.os.Build;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * <p>
 * FileName: AppFileUtil.java
 * </p>
 * <p>
 * Description: APP 本地缓存文件处理
 * </p>
 */
public class AppFileUtil {
	public static final String TAG = "AppFileUtil";
	
	/**
	 * 已经缓存的文件夹集合
	 */
	public static ArrayList<String> cacheFileList = new ArrayList<String>();

	/**
	 * 创建所有的文件夹
	 */
	public static void creatAllFolder() {
		// The root is checked on its own and made with mkdirs so it exists before the subfolders;
		// the mkdirs result is only logged, and a failure does not stop the method.
		File myFile = new File(AppConsts.APP_PATH);

		if (!myFile.exists()) {
			MyLog.e(TAG, "根目录不存在，创建");
			boolean result = myFile.mkdirs();
			MyLog.e(TAG, "根目录不存在，创建" + "result=" + result);
		}
		// DEBUG_STATE picks the variant; the three log paths are assigned directly here, while the
		// other switched folders are handled by showCacheFolders, so every createDirectory call
		// below works on the path already chosen.
		if (AppConsts.DEBUG_STATE) {
			AppConsts.LOG_PATH = AppConsts.LOG_PATH_SHOW;
			AppConsts.LOG_CLOUD_PATH = AppConsts.LOG_CLOUD_PATH_SHOW;
			AppConsts.LOG_ACCOUNT_PATH = AppConsts.LOG_ACCOUNT_PATH_SHOW;
			MyLog.e(TAG, "debug version show cache folders");
			showCacheFolders(true);
		} else {
			AppConsts.LOG_PATH = AppConsts.LOG_PATH_DISMISS;
			AppConsts.LOG_CLOUD_PATH = AppConsts.LOG_CLOUD_PATH_DISMISS;
			AppConsts.LOG_ACCOUNT_PATH = AppConsts.LOG_ACCOUNT_PATH_DISMISS;
			MyLog.e(TAG, "debug version dismiss cache folders");
			showCacheFolders(false);
		}
		
		// These calls must stay after the variant switch, otherwise the folders would be created
		// under paths that are no longer in use; capture, video and download paths are not
		// switched anywhere in this class and keep their single value.
		FileUtil.createDirectory(AppConsts.LOG_PATH);
		FileUtil.createDirectory(AppConsts.LOG_CLOUD_PATH);
		FileUtil.createDirectory(AppConsts.LOG_ACCOUNT_PATH);
		FileUtil.createDirectory(AppConsts.CAPTURE_PATH);
		FileUtil.createDirectory(AppConsts.VIDEO_PATH);
		FileUtil.createDirectory(AppConsts.DOWNLOAD_VIDEO_PATH);
		FileUtil.createDirectory(AppConsts.DOWNLOAD_IMAGE_PATH);
		FileUtil.createDirectory(AppConsts.BEAUTY_PATH);
		FileUtil.createDirectory(AppConsts.BBSIMG_PATH);
		FileUtil.createDirectory(AppConsts.BUG_PATH);
		FileUtil.createDirectory(AppConsts.HEAD_PATH);
		FileUtil.createDirectory(AppConsts.WELCOME_IMG_PATH);
		FileUtil.createDirectory(AppConsts.SCENE_PATH);
		FileUtil.createDirectory(AppConsts.CLOUD_VIDEO_PATH);
		FileUtil.createDirectory(AppConsts.CLOUD_IMAGE_PATH);
		FileUtil.createDirectory(AppConsts.ALARM_IMAGE_PATH);
		FileUtil.createDirectory(AppConsts.ALARM_VIDEO_PATH);
		
		// CACHE_DOWNLOAD_APK is switched by showCacheFolders but is not created in this list.
		FileUtil.createDirectory(AppConsts.CAT_PATH);
		FileUtil.createDirectory(AppConsts.CAT_STREAM_PATH);
		FileUtil.createDirectory(AppConsts.STREAM_LOG_PATH);
		FileUtil.createDirectory(AppConsts.AD_BANNER_PATH);
		
		// Only these five folders count as cache for sizing and clearing; the list stores the path
		// strings as they are now, so a later switch does not update it, and since it is never
		// cleared each call appends the five entries again.
		cacheFileList.add(AppConsts.SCENE_PATH);
		cacheFileList.add(AppConsts.CLOUD_VIDEO_PATH);
		cacheFileList.add(AppConsts.CLOUD_IMAGE_PATH);
		cacheFileList.add(AppConsts.ALARM_IMAGE_PATH);
		cacheFileList.add(AppConsts.ALARM_VIDEO_PATH);
	}

	/**
	 * 显示或隐藏缓存文件夹，复制到对应名字的文件夹并切换路径
	 * 
	 * @param show
	 */
	public static void showCacheFolders(boolean show) {
		// For each folder, renameFileNotDeleteOldFile is called from one variant to the other and
		// then the AppConsts field is pointed at the target, whatever the call returned, so code
		// reading the field afterwards uses the new location.
		if (show) {

			FileUtil.renameFileNotDeleteOldFile(AppConsts.BUG_PATH_DISMISS,
					AppConsts.BUG_PATH_SHOW);
			AppConsts.BUG_PATH = AppConsts.BUG_PATH_SHOW;

			FileUtil.renameFileNotDeleteOldFile(AppConsts.BEAUTY_PATH_DISMISS,
					AppConsts.BEAUTY_PATH_SHOW);
			AppConsts.BEAUTY_PATH = AppConsts.BEAUTY_PATH_SHOW;

			FileUtil.renameFileNotDeleteOldFile(AppConsts.HEAD_PATH_DISMISS,
					AppConsts.HEAD_PATH_SHOW);
			AppConsts.HEAD_PATH = AppConsts.HEAD_PATH_SHOW;

			FileUtil.renameFileNotDeleteOldFile(
					AppConsts.WELCOME_IMG_PATH_DISMISS,
					AppConsts.WELCOME_IMG_PATH_SHOW);
			AppConsts.WELCOME_IMG_PATH = AppConsts.WELCOME_IMG_PATH_SHOW;

			FileUtil.renameFileNotDeleteOldFile(
					AppConsts.SCENE_PATH_DISMISS,
					AppConsts.SCENE_PATH_SHOW);
			AppConsts.SCENE_PATH = AppConsts.SCENE_PATH_SHOW;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.BBSIMG_PATH_DISMISS,
					AppConsts.BBSIMG_PATH_SHOW);
			AppConsts.BBSIMG_PATH = AppConsts.BBSIMG_PATH_SHOW;

			FileUtil.renameFileNotDeleteOldFile(AppConsts.STREAM_LOG_PATH_DISMISS,
					AppConsts.STREAM_LOG_PATH_SHOW);
			AppConsts.STREAM_LOG_PATH = AppConsts.STREAM_LOG_PATH_SHOW;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.CLOUD_VIDEO_PATH_DISMISS,
					AppConsts.CLOUD_VIDEO_PATH_SHOW);
			AppConsts.CLOUD_VIDEO_PATH = AppConsts.CLOUD_VIDEO_PATH_SHOW;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.CLOUD_IMAGE_PATH_DISMISS,
					AppConsts.CLOUD_IMAGE_PATH_SHOW);
			AppConsts.CLOUD_IMAGE_PATH = AppConsts.CLOUD_IMAGE_PATH_SHOW;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.ALARM_IMAGE_PATH_DISMISS,
					AppConsts.ALARM_IMAGE_PATH_SHOW);
			AppConsts.ALARM_IMAGE_PATH = AppConsts.ALARM_IMAGE_PATH_SHOW;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.ALARM_VIDEO_PATH_DISMISS,
					AppConsts.ALARM_VIDEO_PATH_SHOW);
			AppConsts.ALARM_VIDEO_PATH = AppConsts.ALARM_VIDEO_PATH_SHOW;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.CAT_PATH_DISMISS,
					AppConsts.CAT_PATH_SHOW);
			AppConsts.CAT_PATH = AppConsts.CAT_PATH_SHOW;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.CAT_STREAM_PATH_DISMISS,
					AppConsts.CAT_STREAM_PATH_SHOW);
			AppConsts.CAT_STREAM_PATH = AppConsts.CAT_STREAM_PATH_SHOW;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.AD_BANNER_PATH_DISMISS,
					AppConsts.AD_BANNER_PATH_SHOW);
			AppConsts.AD_BANNER_PATH = AppConsts.AD_BANNER_PATH_SHOW;
			
			// Both branches handle the same fifteen folders in the same order; adding a folder
			// means adding it to both branches.
			FileUtil.renameFileNotDeleteOldFile(AppConsts.CACHE_DOWNLOAD_APK_DISMISS,
					AppConsts.CACHE_DOWNLOAD_APK_SHOW);
			AppConsts.CACHE_DOWNLOAD_APK = AppConsts.CACHE_DOWNLOAD_APK_SHOW;
			
		} else {

			// Mirror of the show branch, moving each folder from its show variant back to its
			// dismiss variant.
			FileUtil.renameFileNotDeleteOldFile(AppConsts.BUG_PATH_SHOW,
					AppConsts.BUG_PATH_DISMISS);
			AppConsts.BUG_PATH = AppConsts.BUG_PATH_DISMISS;

			FileUtil.renameFileNotDeleteOldFile(AppConsts.BEAUTY_PATH_SHOW,
					AppConsts.BEAUTY_PATH_DISMISS);
			AppConsts.BEAUTY_PATH = AppConsts.BEAUTY_PATH_DISMISS;

			FileUtil.renameFileNotDeleteOldFile(AppConsts.HEAD_PATH_SHOW,
					AppConsts.HEAD_PATH_DISMISS);
			AppConsts.HEAD_PATH = AppConsts.HEAD_PATH_DISMISS;

			FileUtil.renameFileNotDeleteOldFile(
					AppConsts.WELCOME_IMG_PATH_SHOW,
					AppConsts.WELCOME_IMG_PATH_DISMISS);
			AppConsts.WELCOME_IMG_PATH = AppConsts.WELCOME_IMG_PATH_DISMISS;
			
			FileUtil.renameFileNotDeleteOldFile(
					AppConsts.SCENE_PATH_SHOW,
					AppConsts.SCENE_PATH_DISMISS);
			AppConsts.SCENE_PATH = AppConsts.SCENE_PATH_DISMISS;

			FileUtil.renameFileNotDeleteOldFile(AppConsts.BBSIMG_PATH_SHOW,
					AppConsts.BBSIMG_PATH_DISMISS);
			AppConsts.BBSIMG_PATH = AppConsts.BBSIMG_PATH_DISMISS;

			FileUtil.renameFileNotDeleteOldFile(AppConsts.STREAM_LOG_PATH_SHOW,
					AppConsts.STREAM_LOG_PATH_DISMISS);
			AppConsts.STREAM_LOG_PATH = AppConsts.STREAM_LOG_PATH_DISMISS;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.CLOUD_VIDEO_PATH_SHOW,
					AppConsts.CLOUD_VIDEO_PATH_DISMISS);
			AppConsts.CLOUD_VIDEO_PATH = AppConsts.CLOUD_VIDEO_PATH_DISMISS;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.CLOUD_IMAGE_PATH_SHOW,
					AppConsts.CLOUD_IMAGE_PATH_DISMISS);
			AppConsts.CLOUD_IMAGE_PATH = AppConsts.CLOUD_IMAGE_PATH_DISMISS;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.ALARM_IMAGE_PATH_SHOW,
					AppConsts.ALARM_IMAGE_PATH_DISMISS);
			AppConsts.ALARM_IMAGE_PATH = AppConsts.ALARM_IMAGE_PATH_DISMISS;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.ALARM_VIDEO_PATH_SHOW,
					AppConsts.ALARM_VIDEO_PATH_DISMISS);
			AppConsts.ALARM_VIDEO_PATH = AppConsts.ALARM_VIDEO_PATH_DISMISS;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.CAT_PATH_SHOW,
					AppConsts.CAT_PATH_DISMISS);
			AppConsts.CAT_PATH = AppConsts.CAT_PATH_DISMISS;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.CAT_STREAM_PATH_SHOW,
					AppConsts.CAT_STREAM_PATH_DISMISS);
			AppConsts.CAT_STREAM_PATH = AppConsts.CAT_STREAM_PATH_DISMISS;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.AD_BANNER_PATH_SHOW,
					AppConsts.AD_BANNER_PATH_DISMISS);
			AppConsts.AD_BANNER_PATH = AppConsts.AD_BANNER_PATH_DISMISS;
			
			FileUtil.renameFileNotDeleteOldFile(AppConsts.CACHE_DOWNLOAD_APK_SHOW,
					AppConsts.CACHE_DOWNLOAD_APK_DISMISS);
			AppConsts.CACHE_DOWNLOAD_APK = AppConsts.CACHE_DOWNLOAD_APK_DISMISS;
			
		}
	}

	/**
	 * 显示或隐藏日志文件夹，直接改名字即可
	 * 
	 * @param show
	 */
	public static void showLogFile(boolean show) {
		// Unlike showCacheFolders, this renames from the current field value rather than from a
		// fixed variant, so it moves whichever folder is in use; the fields are reassigned after
		// the renames whether or not they succeeded.
		if (show) {
			FileUtil.renameFile(AppConsts.LOG_PATH, AppConsts.LOG_PATH_SHOW);
			FileUtil.renameFile(AppConsts.LOG_CLOUD_PATH,
					AppConsts.LOG_CLOUD_PATH_SHOW);
			FileUtil.renameFile(AppConsts.LOG_ACCOUNT_PATH,
					AppConsts.LOG_ACCOUNT_PATH_SHOW);

			AppConsts.LOG_PATH = AppConsts.LOG_PATH_SHOW;
			AppConsts.LOG_CLOUD_PATH = AppConsts.LOG_CLOUD_PATH_SHOW;
			AppConsts.LOG_ACCOUNT_PATH = AppConsts.LOG_ACCOUNT_PATH_SHOW;
		} else {
			FileUtil.renameFile(AppConsts.LOG_PATH, AppConsts.LOG_PATH_DISMISS);
			FileUtil.renameFile(AppConsts.LOG_CLOUD_PATH,
					AppConsts.LOG_CLOUD_PATH_DISMISS);
			FileUtil.renameFile(AppConsts.LOG_ACCOUNT_PATH,
					AppConsts.LOG_ACCOUNT_PATH_DISMISS);

			AppConsts.LOG_PATH = AppConsts.LOG_PATH_DISMISS;
			AppConsts.LOG_CLOUD_PATH = AppConsts.LOG_CLOUD_PATH_DISMISS;
			AppConsts.LOG_ACCOUNT_PATH = AppConsts.LOG_ACCOUNT_PATH_DISMISS;
		}
	}
	
	//获取广告图片或者视频
	public static ArrayList<File> getAdBannerFiles() {
		// An empty list comes back when the banner path is missing, is not a directory, or an
		// exception occurs, but null comes back when it is a directory with no entries or
		// listFiles fails, so callers must handle both.
		ArrayList<File> result = new ArrayList<File>();
		
		try {
			File bannerFile = new File(AppConsts.AD_BANNER_PATH);
			if(bannerFile.isDirectory()) {
				File[] files = bannerFile.listFiles();
				
				if(null == files || files.length == 0) {
					return null;
				}
				
				// Every entry is added, including subdirectories, in the order listFiles gives,
				// which is not sorted.
				for(int i = 0; i < files.length; i++) {
					result.add(files[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 获取缓存文件夹的总大小
	 * 
	 * @return
	 */
	public static long getCacheFileSize() {
		// Sums getFileSize over each listed folder; for example, if the scene folder holds files
		// of 100 and 50 bytes and the other four are empty or missing, the result is 150.
		long fileSize = 0;
		if (null != cacheFileList && cacheFileList.size() != 0) {
			int size = cacheFileList.size();

			for (int i = 0; i < size; i++) {
				File file = new File(cacheFileList.get(i));
				long singleSize = getFileSize(file);
				MyLog.e("cachefilesize", "fileName=" + cacheFileList.get(i)
						+ ";singleSize=" + singleSize);
				fileSize += singleSize;
			}
		}

		MyLog.e("cachefilesize", "fileSize=" + fileSize);
		return fileSize;
	}

	/**
	 * 删除所有缓存文件夹
	 */
	public static void clearCacheFileSize() {
		// An empty list means creatAllFolder has not run, so there is nothing to delete.
		if (null == cacheFileList || cacheFileList.size() == 0) {
			return;
		}

		int size = cacheFileList.size();
		for (int i = 0; i < size; i++) {
			File file = new File(cacheFileList.get(i));
			// Each listed path is passed whole to deleteDirOrFile; nothing here creates the
			// folders again afterwards.
			FileUtil.deleteDirOrFile(file);
		}
	}

	/**
	 * 递归求取文件或目录的大小
	 * 
	 * @param f
	 * @return
	 */
	public static long getFileSize(File f) {
		// Recursive: a file adds its length, a directory adds the sizes of its children; a missing
		// path, an empty directory or a directory whose listing returns null counts as 0, so a
		// folder holding a 10-byte file and a subfolder with a 5-byte file gives 15.
		long size = 0;
		if (!f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			size += f.length();
		} else {
			File flist[] = f.listFiles();
			if (null == flist || flist.length == 0) {
				return 0;
			}
			for (int i = 0; i < flist.length; i++) {
				size += getFileSize(flist[i]);
			}
		}
		return size;
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param bmp
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	public static boolean saveImage(String filePath, String fileName, Bitmap bmp) {

		// Passes prefix 0, which selects PNG.
		return saveImage(filePath, fileName, bmp, 0);
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param bmp
	 * @param filePath
	 * @param fileName
	 * @param prefix
	 *            后缀，1是jpg，其他是png
	 * @return
	 */
	public static boolean saveImage(String filePath, String fileName,
			Bitmap bmp, int prefix) {
		try {
			// Only the value 1 selects JPEG; any other value gives PNG, and the same test is
			// repeated at the compress call so the suffix and the format always agree.
			String postfix = ".png";
			if (1 == prefix) {
				postfix = ".jpg";
			} else {
				postfix = ".png";
			}

			/** 创建目录文件夹 **/
			FileUtil.createDirectory(new File(filePath));

			/** 创建新文件 **/
			File newFile = new File(filePath + fileName + postfix);
			// filePath is joined directly to fileName, so it must end with a separator, as in
			// "/a/b/" + "x" + ".jpg"; the createNewFile result is ignored, and an existing file is
			// overwritten by the stream.
			newFile.createNewFile();
			/**
			 * FileOutputStream 构造函数中的第二个boolean 参数，true代表追加，false代表覆盖(默认)
			 **/
			FileOutputStream fOut = new FileOutputStream(newFile);
			try {
				// Quality 100 is the highest JPEG setting; PNG is lossless and ignores it.
				bmp.compress(1 == prefix ? Bitmap.CompressFormat.JPEG
						: Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
			} finally {
				// The stream is closed even if compress throws, and such an exception reaches the
				// outer catch, which returns false; the boolean result of compress itself is not
				// checked.
				fOut.close();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Builds a report with one "KEY: value" line per android.os.Build field, each ending in a
	 * newline; VERSION_CODES.BASE is a fixed platform constant rather than a value read from the
	 * device.
	 */
	public static String getMobileInfo() {
		StringBuilder sb = new StringBuilder();
		// 设备的产品名称
		sb.append("Product: " + android.os.Build.PRODUCT + "\n");
		// 设备的CPU APP二进制接口
		sb.append("CPU_ABI: " + android.os.Build.CPU_ABI + "\n");
		// 设备标签，如release-keys
		sb.append("TAGS: " + android.os.Build.TAGS + "\n");
		// 设备的版本号，它包含的常量值见VERSION_CODES
		sb.append("VERSION_CODES.BASE: " + android.os.Build.VERSION_CODES.BASE
				+ "\n");
		// 用户可见的设备型号
		sb.append("MODEL: " + android.os.Build.MODEL + "\n");
		// 设备的版本号
		sb.append("SDK: " + android.os.Build.VERSION.SDK + "\n");
		// 设备的系统版本
		sb.append("VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE + "\n");
		// 系统内部的设备名
		sb.append("DEVICE: " + android.os.Build.DEVICE + "\n");
		// 设备显示的版本包
		sb.append("DISPLAY: " + android.os.Build.DISPLAY + "\n");
		// 设备的厂商
		sb.append("BRAND: " + android.os.Build.BRAND + "\n");
		// 底板名称
		sb.append("BOARD: " + android.os.Build.BOARD + "\n");
		// 设备指纹
		sb.append("FINGERPRINT: " + android.os.Build.FINGERPRINT + "\n");
		// 版本号标签
		sb.append("ID: " + android.os.Build.ID + "\n");
		// 设备的生产商
		sb.append("MANUFACTURER: " + android.os.Build.MANUFACTURER + "\n");
		// 编译系统的用户名
		sb.append("USER: " + android.os.Build.USER + "\n");
		// The report always ends with a trailing newline after the USER line.
		return sb.toString();
	}
}
