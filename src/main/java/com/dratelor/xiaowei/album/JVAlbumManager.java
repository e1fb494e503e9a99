package com.dratelor.xiaowei.album;

import android.os.Environment;

import com.dratelor.AppConsts;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 
 * file manager for all the resource specified by type {@link JVAlbumManager#resourceType}
 * resources are picture or video, with root dir in SD_CARD_PATH/AppName/resourcedir
 * 
 */
public class JVAlbumManager {
    /**
     * Type codes are also the keys of managerMap. Each cached list holds one map per subdirectory
     * of the type's root. In it, "tag" is the subdirectory name, "maplist" is the list of file
     * maps keyed by "path", and "extra" is the file count.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VEDIO = 1;
    public static final int TYPE_IMAGE_DOWNLOAD = 2;
    public static final int TYPE_VIDEO_DOWNLOAD = 3;
    public static final int TYPE_IMAGE_BEAUTY = 4;

    private final String TAG = getClass().toString();
    private final String APP_NAME = AppConsts.APP_NAME;
    private final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    private final String CAPTURE_PATH = SD_CARD_PATH + APP_NAME + File.separator + "capture" + File.separator;
    private final String VIDEO_PATH = SD_CARD_PATH + APP_NAME + File.separator + "video" + File.separator;
    private final String DOWNLOAD_VIDEO_PATH = SD_CARD_PATH + APP_NAME + File.separator + "downvideo"
            + File.separator;
    private final String DOWNLOAD_IMAGE_PATH = SD_CARD_PATH + APP_NAME + File.separator + "downimage"
            + File.separator;
    private final String BEAUTY_PATH = SD_CARD_PATH + APP_NAME + File.separator + "beauty"
            + File.separator;
    private static JVAlbumManager albumManager;// jvalbummanager

    private String resourceRootPath;// root dir for sepcified resource
    private int resourceType;// resource type {@link JVAlbumManager.TYPE_PHOTO}
    private boolean forceLoading;// not support now
    private HashMap<Integer, ArrayList<HashMap<String, Object>>> managerMap;
    private JVAlbumManagerCallback managerCallback;// call back for album

    private JVAlbumManager() {
        managerMap = new HashMap<Integer, ArrayList<HashMap<String, Object>>>();
    }

    /**
     * get a jv album manager
     * 
     * @return JVAlbumManager
     */
    public static JVAlbumManager getInstance() {
        // Lazily creates the one shared instance. The check repeated under the lock stops two
        // racing threads from each making one. Being shared, the cache and the callback outlive
        // any single screen.
        if (albumManager != null) {
            return albumManager;
        } else {
            synchronized (JVAlbumManager.class) {
                if (albumManager != null) {
                    return albumManager;
                } else {
                    albumManager = new JVAlbumManager();
                    return albumManager;
                }
            }
        }
    }

    /**
     * async for sortResource
     * call {@link JVAlbumManagerCallback#sortResult(int, ArrayList)} callback the result when finished operation
     * in the new child thread 
     * @param resourceType
     * @param callback
     */
    public synchronized void sortResource(int resourceType,
            JVAlbumManagerCallback callback) {
        // The scan thread reads resourceType and resourceRootPath from these fields when it runs,
        // not from copies taken here, so a later call changes what a running scan uses.
        this.resourceType = resourceType;
        // A null callback keeps the one set earlier.
        if (callback != null) {
            this.managerCallback = callback;
        }
        // check resouce type and get root dir, unknown types fall back to photo
        // load all the file from root dir
        // wrap them with the map
        // implement as a map list with map.maplist for items.
        switch (resourceType) {
            case TYPE_PHOTO:
                resourceRootPath = CAPTURE_PATH;
                break;
            case TYPE_VEDIO:
                resourceRootPath = VIDEO_PATH;
                break;
            case TYPE_IMAGE_DOWNLOAD:
                resourceRootPath = DOWNLOAD_IMAGE_PATH;
                break;
            case TYPE_VIDEO_DOWNLOAD:
                resourceRootPath = DOWNLOAD_VIDEO_PATH;
                break;
            case TYPE_IMAGE_BEAUTY:
                resourceRootPath = BEAUTY_PATH;
                break;
            // Unknown type codes scan the capture directory but stay their own key in managerMap.
            default:
                resourceRootPath = CAPTURE_PATH;
                break;
        }
        
        // Returns at once; results arrive only through the callback.
        new Thread(sortRunnble).start();
    }

    private Runnable sortRunnble = new Runnable() {

        @Override
        public synchronized void run() {
            // 生成文件树
            forceLoading = false;
            // Scans run one at a time, each on a new list, so a list handed to the callback earlier
            // is not changed while a screen shows it.
            ArrayList<HashMap<String, Object>> mfileGroupList = new ArrayList<HashMap<String, Object>>();
            // This must be registered before getFileGroupMap runs. That method looks the list
            // up through managerMap and returns null without it.
            managerMap.put(resourceType, mfileGroupList);
            // collect groups and their file counts
            File root = new File(resourceRootPath);
            if (root.exists()) {
                File[] fileArray = root.listFiles();
                if (fileArray == null) {
                    fileArray = new File[0];
                }
                for (int i = 0; i < fileArray.length; i++) {
                    File dirObject = fileArray[i];
                    if (dirObject.exists() && !dirObject.isFile()) {
                        File[] files = dirObject.listFiles();
                        if (files == null)
                            continue;
                        if (files.length == 0) {
                            dirObject.delete();
                            for (int k = 0; k < mfileGroupList.size(); k++) {
                                if (dirObject.getName().equals(mfileGroupList.get(k).get("tag"))) {
                                    mfileGroupList.remove(k);
                                    break;
                                }
                            }
                        } else {
                            String tag = dirObject.getName();
                            HashMap<String, Object> dirMap = getFileGroupMap(tag);
                            dirMap.put("tag", tag);
                            // Reusing the group's existing maplist keeps this reference on the
                            // same list getFileItemMap appends to, so the size read below counts
                            // every file.
                            ArrayList<HashMap<String, Object>> directories = new ArrayList<HashMap<String, Object>>();
                            if (dirMap.containsKey("maplist")) {
                                directories = (ArrayList<HashMap<String, Object>>) dirMap
                                        .get("maplist");
                            } else {
                                dirMap.put("maplist", directories);
                            }
                            // process files
                            if (files == null)
                                return;
                            for (int j = 0; j < files.length; j++) {
                                String filePath = files[j].getAbsolutePath();
                                getFileItemMap(dirMap, filePath);
                            }
                            if (directories.isEmpty()) {
                                cleanGroupWithTag(tag);
                            } else {
                                // "extra" is the file count, e.g. a directory holding 3 files
                                // stores 3.
                                dirMap.put("extra", directories.size());
                            }
                            // descend order
                            Collections.sort(mfileGroupList, new OrderDesc());
                        }
                    }
                }
                // Runs on the scan thread; UI work in the callback has to be moved to the main
                // thread.
                if (managerCallback != null) {
                    managerCallback.sortResult(resourceType,
                            mfileGroupList);
                }
            } else {
                // A missing root drops the cached list and reports null rather than an empty list.
                managerMap.remove(resourceType);
                MyLog.i("LOOOG_LOCAL", "file not exit");
                if (managerCallback != null) {
                    managerCallback.sortResult(resourceType,
                            null);
                }
            }
        }
    };

    /**
     * get current resource type
     * @return int
     */
    public int getResourceType() {
        return resourceType;
    }

    /**
     * get file group list with resource specified by parametor resouceType
     * returns null when no list exists for that type
     * @param resouceType {@link JVAlbumManager#resourceType}
     * @return ArrayList<HashMap<String, Object>>
     */
    public ArrayList<HashMap<String, Object>> getFileGroupList(int resouceType) {
        // Switches the current type as a side effect. Later calls without a type argument and
        // cleanGroupWithTag then act on that type.
        resourceType = resouceType;
        return getFileGroupList();
    }

    /**
     * get file group 
     * @return ArrayList<HashMap<String, Object>>
     */
    public ArrayList<HashMap<String, Object>> getFileGroupList() {
        return managerMap.get(resourceType);
    }

    /**
     * delete file group by group tag
     * @param tag
     */
    public void cleanGroupWithTag(String tag) {
        // Expects a cached list for the current type. File.delete removes only an empty directory,
        // so a group leaves the cache only when its directory held nothing and was removed.
        String dirName = resourceRootPath + tag;
        MyLog.i("LOOOG_LOCAL", "dir = " + dirName);
        File dir = new File(dirName);
        if (dir.isDirectory() && dir.delete()) {
            HashMap<String, Object> foundMap = null;
            for (HashMap<String, Object> map : getFileGroupList()) {
                if (map.get("tag").equals(tag)) {
                    foundMap = map;
                    break;
                }
            }
            if (foundMap != null) {
                getFileGroupList().remove(foundMap);
            }
            // An emptied list is dropped, so getFileGroupList returns null for this type
            // afterwards.
            if (getFileGroupList().isEmpty()) {
                managerMap.remove(resourceType);
            }
        }
    }

    /**
     * get file group map by file group tag
     * @param tag 
     * @return HashMap<String, Object>
     */
    private HashMap<String, Object> getFileGroupMap(String tag) {
        // Returns null when no list is cached for the current type.
        ArrayList<HashMap<String, Object>> groupList = getFileGroupList();
        if (groupList == null) {
            return null;
        }
        HashMap<String, Object> foundMap = null;
        ArrayList<HashMap<String, Object>> mList = getFileGroupList();
        String file;
        HashMap<String, Object> fileMap;

        // Also prunes groups whose directory is gone from disk. After a removal, i steps back so
        // the element shifted into that slot is not skipped.
        for (int i = 0; i < mList.size(); i++) {
            fileMap = mList.get(i);
            file = fileMap.get("tag").toString();
            String path = resourceRootPath + file;
            if (!new File(path).exists()) {
                mList.remove(i);
                i--;
                continue;
            }
            if (file.equals(tag)) {
                foundMap = mList.get(i);
            }

        }
        // An unknown tag gets a new group appended at the end of the list.
        if (foundMap == null) {
            foundMap = new HashMap<String, Object>();
            foundMap.put("tag", tag);
            mList.add(foundMap);
        }
        return foundMap;
    }

    /**
     * get file item map by filegroup map and file path
     * @param groupMap groupMap requested
     * @param path path of file
     * @return HashMap<String, Object>
     */
    private HashMap<String, Object> getFileItemMap(
            HashMap<String, Object> groupMap, String path) {
        HashMap<String, Object> fileMap = null;
        // Same pruning as getFileGroupMap, by file path. An unknown path is appended, and a group
        // without "maplist" gets a new one-item list.
        if (groupMap.containsKey("maplist")) {
            ArrayList<HashMap<String, Object>> dirList = (ArrayList<HashMap<String, Object>>) groupMap
                    .get("maplist");
            HashMap<String, Object> map;
            String filePath;
            for (int i = 0; i < dirList.size(); i++) {
                map = dirList.get(i);
                filePath = map.get("path").toString();
                if (!new File(filePath).exists()) {
                    dirList.remove(i);
                    i--;
                    continue;
                }
                if (filePath.equals(path)) {
                    fileMap = dirList.get(i);
                }
            }

            if (fileMap == null) {
                fileMap = new HashMap<String, Object>();
                fileMap.put("path", path);
                dirList.add(fileMap);

            }
        } else {
            ArrayList<HashMap<String, Object>> dirList = new ArrayList<HashMap<String, Object>>();
            fileMap = new HashMap<String, Object>();
            fileMap.put("path", path);
            dirList.add(fileMap);
            groupMap.put("maplist", dirList);
        }
        return fileMap;
    }

    /**
     * set outside callback 
     * @param callback
     */
    public void setAlbumManagerCallback(JVAlbumManagerCallback callback) {
        // Replaces any earlier callback, null included.
        this.managerCallback = callback;

    }

    /**
     * callback after sortResource when finished operation in new thread
     *
     */
    public interface JVAlbumManagerCallback {
        public void sortResult(int resourceType,
                ArrayList<HashMap<String, Object>> groupList);
    }

    private class OrderDesc implements Comparator<HashMap<String, Object>> {

        public int compare(HashMap<String, Object> arg0,
                HashMap<String, Object> arg1) {
            int m = arg0.get("tag").toString()
                    .compareTo(arg1.get("tag").toString());
            if (m > 0) {
                return -1;
            } else if (m < 0) {
                return 1;
            } else {
                return 0;
            }

        }

    }
}
