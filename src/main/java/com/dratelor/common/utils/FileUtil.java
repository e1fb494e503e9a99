package com.dratelor.common.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * File and folder helpers.
 */
public class FileUtil {

	public static void createDirectory(String path) {
		if (path == null) {
			return;
		}
		createDirectory(new File(path));
	}

	public static void createDirectory(File dir) {
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		return deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		return file != null && file.isFile() && file.delete();
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteDirOrFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDirOrFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Deletes every file under the folder (sub-folders included); the folders stay.
	 */
	public static void deleteFilesInDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteFilesInDir(child);
			} else {
				child.delete();
			}
		}
	}

	/**
	 * Deletes the files under the folder (sub-folders included) whose names are in the list.
	 */
	public static void deleteTargetFiles(File dir, String[] names) {
		deleteByName(dir, names, true);
	}

	/**
	 * Deletes the files under the folder (sub-folders included) whose names are not in the list.
	 */
	public static void deleteFilesExceptTargetFiles(File dir, String[] names) {
		deleteByName(dir, names, false);
	}

	private static void deleteByName(File dir, String[] names, boolean deleteListed) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		List<String> nameList = names == null ? Arrays.<String>asList() : Arrays.asList(names);
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteByName(child, names, deleteListed);
			} else if (nameList.contains(child.getName()) == deleteListed) {
				child.delete();
			}
		}
	}

	/**
	 * The last part of a path or URL (without any query string).
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The files and folders in a folder; null when it is no folder. */
	public static File[] getFilesByFolder(String path) {
		return new File(path).listFiles();
	}

	/** The files and folders in a folder; null when it is no folder. */
	public static File[] getListFilesInDir(String path) {
		return new File(path).listFiles();
	}

	/** Size in bytes; 0 when the file is missing. */
	public static long getFileSize(String path) {
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		return file.exists() ? file.length() : 0;
	}

	/** Free space of the external storage in MB. */
	public static int getSDFreeSize() {
		try {
			StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return (int) (sf.getAvailableBytes() / 1024 / 1024);
		} catch (Exception e) {
			return (int) (Environment.getExternalStorageDirectory().getUsableSpace() / 1024 / 1024);
		}
	}

	/** Renames (moves) a file or folder. */
	public static boolean renameFile(String oldPath, String newPath) {
		if (oldPath == null || newPath == null) {
			return false;
		}
		File oldFile = new File(oldPath);
		File newFile = new File(newPath);
		if (!oldFile.exists() || oldFile.equals(newFile)) {
			return false;
		}
		File parent = newFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return oldFile.renameTo(newFile);
	}

	/** Renames (moves) a file or folder. */
	public static void reNameFile(String oldPath, String newPath) {
		renameFile(oldPath, newPath);
	}

	/**
	 * Moves the content of one folder into another (created if missing); the old folder itself
	 * stays. Entries already present in the new folder are kept.
	 */
	public static void renameFileNotDeleteOldFile(String oldPath, String newPath) {
		File oldDir = new File(oldPath);
		File newDir = new File(newPath);
		createDirectory(newDir);
		if (!oldDir.isDirectory() || oldDir.equals(newDir)) {
			return;
		}
		File[] children = oldDir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			File target = new File(newDir, child.getName());
			if (!target.exists()) {
				child.renameTo(target);
			}
		}
	}
}
