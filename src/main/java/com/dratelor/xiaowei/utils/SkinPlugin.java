/*
 * Copies a skin plugin APK from the app's assets to disk, then loads that APK's resources and
 * keeps them, with the plugin's package name, in static fields that every lookup shares.
 * saveApkFromAsset can write the file that init then opens from the same directory and name. init
 * must run before the getters, and release clears the shared state. Colors, drawable ids and
 * mipmap ids are found by resource name in the stored package, with a default or fallback value
 * when the lookup throws.
 */
package com.dratelor.xiaowei.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SkinPlugin {

    private static final String TAG = "skinPlugin";

    /**
     * Shared by every lookup below. It is null before init or setResources and after release; in
     * that case each getter's call throws inside its try block and its fallback value is returned.
     */
    private static Resources mResources;
    //插件包名
    private static String packageName;
    private static Context mContext;

    /**
     * 从assets目录下把插件包copy到指定的dir目录
     *
     * @param act      上下文
     * @param assets   assets目录下的文件名
     * @param dir      目标目录，为空或不存在时使用应用的files目录
     * @param fileName 目标文件名
     *
     * @return true: 拷贝成功; false: 拷贝失败
     */
    public static boolean saveApkFromAsset(Context act, String assets, File dir, String fileName) {
        try {
            MyLog.e(TAG,"1111111111");
            File fileDir = dir;

            // A null or missing dir falls back to the app's files directory; the given directory
            // is never created here.
            if (fileDir == null || !fileDir.exists()) {
                fileDir = act.getFilesDir();
            }
            MyLog.e(TAG,"22222222");

            InputStream is = act.getAssets().open(assets);
            FileOutputStream fos = null;
            try {
                File file = new File(fileDir, fileName);
                // An existing file is reused, and opening a FileOutputStream on it truncates it,
                // so a second copy replaces the old contents rather than appending.
                if (!file.exists()) {
                    boolean newFile = file.createNewFile();
                    if (!newFile) {
                        MyLog.e(TAG,"333333333");
                        return false;
                    }
                }
                fos = new FileOutputStream(file);
                int count;

                byte[] buffer = new byte[8192];

                // Copies in 8192-byte chunks until read returns -1 at end of stream.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            } finally {
                if (fos != null) {
                    fos.close();
                }
                is.close();
            }
            MyLog.e(TAG,"555555555");

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            MyLog.e(TAG,"44444444  "+e.toString());

        }
        return false;
    }

    /**
     * Uses the plugin APK only when apkName is non-empty, fileDir exists and the file parses as a
     * package archive. Otherwise, or after a reflection failure, lookups use the host app's own
     * resources and package name.
     */
    public static void init(Context context, String apkName, File fileDir) {
        mContext = context;
        try {
            if (!TextUtils.isEmpty(apkName) && fileDir != null && fileDir.exists()) {
                //插件安装包路径
                File file = new File(fileDir, apkName);
                PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 8192);

                // The plugin path is added to this empty AssetManager before info is checked; if
                // info turns out null, the manager is simply dropped.
                AssetManager assetManager = AssetManager.class.newInstance();

                //反射调用方法addAssetPath(String path)加载资源
                Method mAddAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                // Any failure to find or invoke the method lands in the catch blocks, which fall
                // back to the host resources.
                mAddAssetPath.invoke(assetManager, file.getAbsolutePath());
                Resources superRes = context.getResources();

                // info is null when the archive cannot be parsed; the host app's resources are used
                // then.
                if (info != null) {
                    // The lookups pass this name to getIdentifier, so it must be the plugin's
                    // package for names to resolve in the plugin resources.
                    packageName = info.packageName;
                    //使用宿主应用的屏幕参数和配置构造插件资源
                    mResources = new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
                    return;
                }
            }

            // Reached when apkName is empty, when fileDir is null or missing, or when the archive
            // cannot be parsed.
            mResources = context.getResources();
            packageName = context.getPackageName();
            return;

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        mResources = context.getResources();
        packageName = context.getPackageName();
    }

    public static void release() {
        mResources = null;
        packageName = null;
        mContext = null;
    }

    public static Resources getResources() {
        return mResources;
    }

    /**
     * Lookups still use the stored packageName, so setPackageName has to name the package that
     * matches these resources.
     */
    public static void setResources(Resources mResources) {
        SkinPlugin.mResources = mResources;
    }

    public static void setPackageName(String packageName) {
        SkinPlugin.packageName = packageName;
    }

    //获取插件包指定颜色的值
    public static int getColorFromApk(String res, int defColor) {
        int ret;
        int retID = 0;
        try {
            // getIdentifier returns 0 for an unknown name, and getColor(0) throws
            // Resources.NotFoundException, so a name absent from the package ends in defColor.
            retID = mResources.getIdentifier(res, "color", packageName);
            ret = mResources.getColor(retID);
            MyLog.e(TAG, "getColorIdFromApk: res:" + res + ";packageName:" + packageName + "; retID:" + retID);
        } catch (Exception e) {
            e.printStackTrace();
            ret = defColor;
        }

        return ret;
    }

    //获取插件包指定Drawable的值
    public static int getDrawableIdFromApk(String res) {

        // -1 remains only when the lookup itself throws, for example when mResources is null; an
        // unknown name returns 0, so both 0 and -1 mean not found.
        int id = -1;
        try {
            id = mResources.getIdentifier(res, "drawable", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.e(TAG, "getDrawableIdFromApk: " + id);
        return id;
    }

    //获取插件包指定mipmap的值
    public static int getMipmapIdFromApk(String res) {
        // Same contract as getDrawableIdFromApk but for the mipmap type: 0 for an unknown name,
        // and -1 if the lookup throws.
        int id = -1;

        try {
            id = mResources.getIdentifier(res, "mipmap", packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.e(TAG, "getMipmapIdFromApk: " + id);
        return id;
    }
}
