package com.dratelor.xiaowei.adview.sub.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dratelor.xiaowei.adview.sub.loader.loaderInterface.InitSDKInterface;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class InitSDKManager
{
    public static final String TAG = "AdView\u00a0SDK";

    protected static final String BANNER_CLASS_NAME = "com.dratelor.xiaowei.adview.sub.adbid.AdViewBIDView";

    protected static final String INSTL_CLASS_NAME = "com.dratelor.xiaowei.adview.sub.adbid.AdInstlBIDView";

    protected static final String SPREAD_CLASS_NAME = "com.dratelor.xiaowei.adview.sub.adbid.AdSpreadBIDView";

    protected static final String NATIVE_CLASS_NAME = "com.dratelor.xiaowei.adview.sub.adnative.AdViewNative";

    protected static final String INTERFACE_NAME = "com.dratelor.xiaowei.adview.sub.interfaces.OnAdViewListener";

    protected static final String KY_INTERFACE_NAME = "com.dratelor.xiaowei.adview.sub.interfaces.OnAdListener";

    protected static final String NATIVE_INTERFACE_NAME = "com.dratelor.xiaowei.adview.sub.interfaces.NativeAdCallBack";

    protected static final String EXCHANGE_BANNER_CLASS_NAME = "com.dratelor.xiaowei.adview.sub.kyview.KyAdView";

    protected static final String EXCHANGE_INSTL_CLASS_NAME = "com.dratelor.xiaowei.adview.sub.kyview.KyAdInstlView";

    protected static final String VIDEO_CLASS_NAME = "com.dratelor.xiaowei.adview.sub.video.AdViewVideoManager";

    protected static final String VIDEO_INTERFACE_NAME = "com.dratelor.xiaowei.adview.sub.video.AdViewVideoInterface";

    private static final String PACKAGE_NAME = "com.dratelor.xiaowei.adview";

    private static final String CONSTANT_CLASS_NAME = "com.dratelor.xiaowei.adview.sub.utils.ConstantValues";

    private static final String DEX_CHECK_PACKAGE_NAME = "com.dratelor.xiaowei.adview.sub.utils.AdViewUtils";

    private static final String MD5_CLASS_NAME = "com.dratelor.xiaowei.adview.sub.utils.MD5Utils";

    private static final String LOAD_DEX_PATH = "dex_load";

    private static final String DL_DEX_PATH = "dex_download";

    private static final String BAK_DEX_PATH = "dex_backup";

    public static final int LOADER_VERSION = 360;

    private static final String DST_DEX_PATH = "dex";

    private static final String COPY_DEX_FILE_NAME = "ad_adview.jar";

    private static final int MSG_UPDATE_READY = 0;

    private static final int MSG_UPDATE_UNAVALIABLE = 1;

    private static final int MSG_DOWNLOAD_FINISHED = 2;

    private static final int MSG_DOWNLOAD_FAILED = 3;

    private static final int MSG_REPORT_EFFECT = 4;

    private static final int MSG_CHECK_VERSION = 5;

    private static final int MSG_REPORT_EFFECT_DONE = 6;

    private static final int DL_DEFAULT_STATUS = 0;

    private static final int DL_DOWNLOADSTARTED_STATUS = 1;

    private static final int DL_DOWNLOADFINISHED_STATUS = 2;

    private static final int DL_DOWNLOADEXSIT_STATUS = 3;

    private static final int DL_DOWNLOADFAILED_STATUS = 4;

    private static final String SP_DEX_UPDATE_INFO = "dex_update_info";

    private static final String SP_UPDATED_VERSION_CODE_NAME = "updated_version_code";

    private static final String SP_DOWNLOAD_URL_NAME = "download_url";

    private static final String SP_LAST_UPDATE_TIME_NAME = "last_update_time";

    private static final String SP_DOWNLOAD_STATUS_NAME = "download_status";

    private static final String SP_UPDATE_VERSION_MD5_NAME = "updated_version_md5";

    private static final String SP_UPDATE_ACTION_URL_NAME = "updated_action_url";

    private static final String URL = "dl";

    private static final String MSG = "mg";

    private static final String MD5 = "md";

    private static final String LATESTVER = "ver";

    private static final String AURL = "aurl";

    private static final String RES = "res";

    private static InitSDKManager instance;

    private static ScheduledExecutorService threadPool;

    private MessageHandler messageHandler = null;

    private boolean isSending = false;

    /**
     * 测试用标记
     */
    private static final boolean isTest = false;

    /**
     * 检测类是否存在
     * 
     * @return false：不存在，true：存在
     */
    private boolean classCheck()
    {
        try {
            Class.forName(DEX_CHECK_PACKAGE_NAME);
            Class.forName(BANNER_CLASS_NAME);
            Class.forName(INSTL_CLASS_NAME);
            Class.forName(SPREAD_CLASS_NAME);
            Class.forName(NATIVE_CLASS_NAME);
            Class.forName(VIDEO_CLASS_NAME);
        }
        catch (ClassNotFoundException e) {
            return false;
        }
        return true;
    }

    public static InitSDKManager getInstance()
    {
        if (instance == null) {
            instance = new InitSDKManager();
        }
        return instance;
    }

    /**
     * 加载SDK
     * 
     * @param context
     *            ，app启动时的context
     */
    public void init(final Context context, final String appId, final InitSDKInterface initSDKInterface)
    {
        synchronized (instance) {
            boolean isClassExsit = classCheck();
            // 准备加载目录
            File loadDexFile = new File(context.getDir(LOAD_DEX_PATH, Context.MODE_PRIVATE), COPY_DEX_FILE_NAME);
            File downloadDexFile = new File(context.getDir(DL_DEX_PATH, Context.MODE_PRIVATE), COPY_DEX_FILE_NAME);
            File backupDexFile = new File(context.getDir(BAK_DEX_PATH, Context.MODE_PRIVATE), COPY_DEX_FILE_NAME);
            File bootDexPath = context.getDir(DST_DEX_PATH, Context.MODE_PRIVATE);
            if (messageHandler == null) {
                messageHandler = new MessageHandler(context, appId, initSDKInterface);
            }
            if (!isClassExsit) {
                try {
                    // 判断是否下载完成
                    if (downloadDexFile != null && downloadDexFile.exists()
                            && String.valueOf(PreferencesUtils.getSharedPreferenceValue(context, SP_DEX_UPDATE_INFO, SP_DOWNLOAD_STATUS_NAME)).equals(String.valueOf(DL_DOWNLOADEXSIT_STATUS))) {
                        // 复制准备加载SDK文件
                        copyDexFile(context, downloadDexFile, loadDexFile, backupDexFile);
                        if (downloadDexFile.exists()) {
                            downloadDexFile.delete();
                        }
                    }
                    // 根据之前的备份版本复制
                    else if (backupDexFile != null && backupDexFile.exists()) {
                        // 复制准备加载SDK文件
                        copyDexFile(context, backupDexFile, loadDexFile, null);
                    }
                    else { // 从安装包复制
                        InputStream is = context.getAssets().open(COPY_DEX_FILE_NAME);
                        if (is != null) {
                            // 获取原始dex文件
                            copyAssets(is, loadDexFile.getAbsolutePath());
                        }
                        else {
                            Log.i(TAG, "SDK file damaged");
                            if (initSDKInterface != null) {
                                initSDKInterface.initFailed("SDK file damaged");
                            }
                        }
                    }
                    // 加载SDK
                    loadClass(context, loadDexFile, bootDexPath);
                    if (classCheck()) {
                        // 复制到备份目录
                        copyAssets(loadDexFile.getAbsolutePath(), backupDexFile.getAbsolutePath());
                    }
                }
                catch (final Exception e) {
                    e.printStackTrace();
                    if (backupDexFile.exists()) {
                        backupDexFile.delete();
                    }
                    Log.i(TAG, "SDK load failed");
                    if (initSDKInterface != null) {
                        initSDKInterface.initFailed("SDK load failed");
                    }
                }
            }
            if (!classCheck()) {
                Log.i(TAG, "SDK load error");
                if (backupDexFile.exists()) {
                    backupDexFile.delete();
                }
                if (initSDKInterface != null) {
                    initSDKInterface.initFailed("SDK load error");
                }
            }
            else {
                checkCurrentDexVersion(context, appId);
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(MSG_CHECK_VERSION);
                }
                Log.i(TAG, "SDK加载成功，核心版本:" + getDeclaredField(DEX_CHECK_PACKAGE_NAME, "VERSION")
                        + ";SDK壳版本:" + LOADER_VERSION);
                try {
                    if (Integer.valueOf(getDeclaredField(DEX_CHECK_PACKAGE_NAME, "VERSION").toString()) < LOADER_VERSION) {
                        if (backupDexFile.exists()) {
                            backupDexFile.delete();
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                if (initSDKInterface != null) {
                    initSDKInterface.initSuccessed();
                }
            }
        }
    }

    private void copyDexFile(Context context, File src, File loadDexFile, File backupFile)
            throws IOException
    {
        if (src != null && src.exists()) {
            // 复制准备加载SDK文件
            if (!copyAssets(src.getAbsolutePath(), loadDexFile.getAbsolutePath())) {
                src.delete();
                if (backupFile != null && backupFile.exists()) {
                    if (!copyAssets(backupFile.getAbsolutePath(), loadDexFile.getAbsolutePath())) {
                        backupFile.delete();
                        InputStream is = context.getAssets().open(COPY_DEX_FILE_NAME);
                        if (is != null) {
                            copyAssets(is, loadDexFile.getAbsolutePath());
                        }
                    }
                }
                else {
                    InputStream is = context.getAssets().open(COPY_DEX_FILE_NAME);
                    if (is != null) {
                        copyAssets(is, loadDexFile.getAbsolutePath());
                    }
                }
            }
        }
        else {
            if (backupFile != null && backupFile.exists()) {
                copyDexFile(context, backupFile, loadDexFile, null);
            }
        }
    }

    public void init(Context context, final String appId)
    {
        if (!classCheck()) {
            Log.w(TAG, "请使用初始化方法#InitSDKManager(final Context context, final String appId, final InitSDKInterface initSDKInterface),进行初始化");
            Log.w(TAG, "不建议不Init，直接调用请求广告方法");
        }
        init(context, appId, null);
    }

    private synchronized void checkCurrentDexVersion(Context context, String appId)
    {
        String sdkVer = getDeclaredField(DEX_CHECK_PACKAGE_NAME, "VERSION");
        if (!isSending && !TextUtils.isEmpty(sdkVer) && sdkVer
                .equals(PreferencesUtils.getSharedPreferenceValue(context, SP_DEX_UPDATE_INFO, SP_UPDATED_VERSION_CODE_NAME)) && messageHandler != null) {
            messageHandler.sendEmptyMessage(MSG_REPORT_EFFECT);
        }
    }

    private String generalRequestStr(Context context, String appId)
    {
        String resultStr = "";
        try {
            long time = System.currentTimeMillis();
            String packageName = context.getPackageName();
            String imi = getStaticMethodValue(DEX_CHECK_PACKAGE_NAME, "getImei", new Class[] {
                    Context.class
            }, new Object[] {
                    context
            });
            String av = getStaticMethodValue(DEX_CHECK_PACKAGE_NAME, "getAppVersionName", new Class[] {
                    Context.class
            }, new Object[] {
                    context
            });
            String ov = getStaticMethodValue(DEX_CHECK_PACKAGE_NAME, "getDevOsVer", new Class[] {}, new Object[] {});
            String andid = getStaticMethodValue(DEX_CHECK_PACKAGE_NAME, "getAndroidID", new Class[] {
                    Context.class
            }, new Object[] {
                    context
            });
            String ua = getStaticMethodValue(DEX_CHECK_PACKAGE_NAME, "getUserAgent", new Class[] {
                    Context.class
            }, new Object[] {
                    context
            });
            String nt = getStaticMethodValue(DEX_CHECK_PACKAGE_NAME, "getNetworkType", new Class[] {
                    Context.class
            }, new Object[] {
                    context
            });
            StringBuilder sb = new StringBuilder();
            sb.append("bi=");
            sb.append(packageName);
            sb.append("&sv=");
            sb.append(getDeclaredField(DEX_CHECK_PACKAGE_NAME, "VERSION"));
            sb.append("&av=");
            sb.append(av);
            sb.append("&aid=");
            sb.append(appId);
            sb.append("&ud=");
            sb.append(imi);
            sb.append("&andid=");
            sb.append(andid);
            sb.append("&ua=");
            sb.append(ua);
            sb.append("&nt=");
            sb.append(nt);
            sb.append("&ov=");
            sb.append(ov);
            sb.append("&ti=");
            sb.append(time);
            sb.append("&dbi=");
            sb.append(PACKAGE_NAME);
            sb.append("&to=");
            sb.append(generalToken(packageName, appId, imi, time));
            resultStr = sb.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    private String generalToken(String bi, String aid, String ud, long ti)
    {
        return getStaticMethodValue(MD5_CLASS_NAME, "MD5Encode", new Class[] {
            String.class
        }, new Object[] {
            bi
                    + aid
                    + ud
                    + ti
                    + getDeclaredField(CONSTANT_CLASS_NAME, "UPDATE_ANDROID")
        });
    }

    private String getDeclaredField(String clsName, String fieldName)
    {
        String value = "";
        try {
            Class<?> cls = Class.forName(clsName);
            Field field = cls.getDeclaredField(fieldName);
            value = String.valueOf(field.get(null));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private String getStaticMethodValue(String clsName, String methodName, Class[] paraNames,
            final Object[] paramValues)
    {
        String value = "";
        try {
            Class<?> cls = Class.forName(clsName);
            Method method = cls.getDeclaredMethod(methodName, paraNames);
            value = String.valueOf(method.invoke(null, paramValues));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private String bytesToHexString(byte[] src)
    {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) { return null; }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] >> 4 & 0xF;
            stringBuilder.append(Integer.toHexString(v));
            v = src[i] & 0xF;
            stringBuilder.append(Integer.toHexString(v));
        }
        return stringBuilder.toString();
    }

    private boolean verifyMD5(String path, String md5)
    {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            File f = new File(path);
            InputStream in = new FileInputStream(f);
            long size = f.length();
            int bufInt = 4096;
            byte[] buf = new byte[bufInt];
            long offset = 0;
            int numRead = 0;
            while (offset < size && !Thread.interrupted()) {
                numRead = in.read(buf);
                digest.update(buf, 0, numRead);
                offset += numRead;
            }
            String md5Value = bytesToHexString(digest.digest()).toLowerCase();
            if (md5Value.equals(md5.toLowerCase())) { return true; }
        }
        catch (Exception e) {
            return false;
        }
        return false;
    }

    protected Object requestAd(String clsName, Class[] types, Object[] values)
    {
        try {
            Class<?> cls = Class.forName(clsName);
            Constructor cst = cls.getDeclaredConstructor(types);
            cst.setAccessible(true);
            return cst.newInstance(values);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void loadClass(Context context, File sourceFile, File bootDexPath)
    {
        ArrayList<File> files = new ArrayList<File>();
        files.add(sourceFile);
        DexClassLoader dexClassLoader = new DexClassLoader(sourceFile.getAbsolutePath(),
                bootDexPath.getAbsolutePath(), null, context.getClassLoader());
        getPluginResources(context, sourceFile.getAbsolutePath());
        // 加载SDK
        this.inject(dexClassLoader, context.getApplicationContext(), files);
    }

    protected boolean checkVersion(Context context, String appId)
    {
        try {
            Object lastUpdateTime = PreferencesUtils.getSharedPreferenceValue(context, SP_DEX_UPDATE_INFO, SP_LAST_UPDATE_TIME_NAME);
            if (!TextUtils.isEmpty("" + lastUpdateTime)) {
                Long time = Long.valueOf("" + lastUpdateTime);
                if (System.currentTimeMillis() - time < 10 * 60 * 1000) {
                    Log.i(TAG, "check update later");
                    return false;
                }
            }
        }
        catch (Exception e) {
        }
        try {
            Log.i(TAG, "start check update");
            StringBuilder sb = new StringBuilder();
            sb.append(getDeclaredField(DEX_CHECK_PACKAGE_NAME, "check_url"));
            sb.append("?");
            sb.append(generalRequestStr(context, appId));
            String url = sb.toString();
            String result = (String) Class.forName(DEX_CHECK_PACKAGE_NAME)
                    .getMethod("getResponse", String.class, String.class)
                    .invoke(null, url, "");
            PreferencesUtils.commitSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_LAST_UPDATE_TIME_NAME, System.currentTimeMillis());
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultJosnObject = new JSONObject(result);
                String res = resultJosnObject.optString(RES);
                // 有更新
                if (res != null && res.equals("1")) {
                    String downloadUrl = resultJosnObject.optString(URL);
                    String actionUrl = resultJosnObject.optString(AURL);
                    String md5 = resultJosnObject.optString(MD5);
                    String ver = resultJosnObject.optString(LATESTVER);
                    Object obj = PreferencesUtils.getSharedPreferenceValue(context, SP_DEX_UPDATE_INFO, SP_DOWNLOAD_STATUS_NAME);
                    String downloadStatus = "" + obj;
                    if (TextUtils.isEmpty(downloadStatus) || !downloadStatus
                            .equals(DL_DOWNLOADSTARTED_STATUS)) { // 提交下载
                        PreferencesUtils.commitSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_UPDATE_VERSION_MD5_NAME, md5);
                        PreferencesUtils.commitSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_DOWNLOAD_URL_NAME, downloadUrl);
                        PreferencesUtils.commitSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_UPDATED_VERSION_CODE_NAME, ver);
                        PreferencesUtils.commitSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_UPDATE_ACTION_URL_NAME, actionUrl);
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(MSG_UPDATE_READY);
                        }
                        return true;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(MSG_UPDATE_UNAVALIABLE);
        }
        return false;
    }

    private Resources getPluginResources(Context context, String dexPath)
    {
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            assetManager.getClass().getMethod("addAssetPath", String.class)
                    .invoke(assetManager, dexPath);
            Resources superRes = context.getResources();
            return new Resources(assetManager, superRes.getDisplayMetrics(),
                    superRes.getConfiguration());
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean copyAssets(InputStream is, String dstPath)
    {
        try {
            FileOutputStream fos = new FileOutputStream(new File(dstPath));
            int length;
            byte[] buffer = new byte[1024];
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            is.close();
            fos.close();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean copyAssets(String srcPath, String dstPath)
    {
        try {
            if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(dstPath)) { return false; }
            FileInputStream fis = new FileInputStream(srcPath);
            return copyAssets(fis, dstPath);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected Object invoke(String clsName, String methodName, Class[] types, Object[] values)
    {
        try {
            Class<?> cls = Class.forName(clsName);
            Method method = null;
            try {
                method = cls.getMethod(methodName, types);
            }
            catch (NoSuchMethodException e) {
                method = cls.getSuperclass().getMethod(methodName, types);
            }
            return method.invoke(null, values);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected Object invoke(Object object, String methodName, Class[] types, Object[] values)
    {
        try {
            Class<?> cls = Class.forName(object.getClass().getName());
            Method method = null;
            try {
                method = cls.getMethod(methodName, types);
            }
            catch (NoSuchMethodException e) {
                method = cls.getSuperclass().getMethod(methodName, types);
            }
            return method.invoke(object, values);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将插件的dexElements合并到宿主ClassLoader的dexElements前面
     */
    private void inject(final ClassLoader dexClassLoader, final Context context,
            ArrayList<File> dependentDexFiles)
    {
        ClassLoader applicationClassloader = context.getClassLoader();
        try {
            Object dexElements = combineArray(getDexElements(getPathList(applicationClassloader)),
                    getDexElements(getPathList(dexClassLoader)));
            Object pathList = getPathList(applicationClassloader);
            setField(pathList, pathList.getClass(), "dexElements", dexElements);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Object getPathList(Object baseDexClassLoader)
            throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException, ClassNotFoundException
    {
        return getField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"),
                "pathList");
    }

    protected Object getField(Object obj, Class<?> cl, String field)
            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException
    {
        Field localField;
        try {
            Log.i("AdView", "Field= " + cl.getName());
            localField = cl.getDeclaredField(field);
        }
        catch (Exception e) {
            localField = cl.getSuperclass().getDeclaredField(field);
        }
        localField.setAccessible(true);
        return localField.get(obj);
    }

    private Object getDexElements(Object paramObject)
            throws IllegalArgumentException, NoSuchFieldException, IllegalAccessException
    {
        return getField(paramObject, paramObject.getClass(), "dexElements");
    }

    private Object[] makePathElements(final Object dexPathList, final ArrayList<File> files,
            final File optimizedDirectory, final ArrayList<IOException> suppressedExceptions)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException
    {
        Method makeDexElements = null;
        try {
            makeDexElements = findMethod(dexPathList, "makePathElements", List.class, File.class,
                    List.class);
        }
        catch (final NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException: makePathElements(List,File,List) failure");
            try {
                makeDexElements = findMethod(dexPathList, "makePathElements", ArrayList.class,
                        File.class, ArrayList.class);
            }
            catch (final NoSuchMethodException e2) {
                Log.e(TAG, "NoSuchMethodException: makeDexElements(ArrayList,File,ArrayList) failure");
            }
        }

        return (Object[]) makeDexElements.invoke(dexPathList, files, optimizedDirectory,
                suppressedExceptions);
    }

    private Field findField(Object instance, String name)
            throws NoSuchFieldException
    {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                final Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            }
            catch (final NoSuchFieldException e) {
                // ignore and search next
            }
        }

        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    private Field findField(Class<?> originClazz, String name)
            throws NoSuchFieldException
    {
        for (Class<?> clazz = originClazz; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            }
            catch (NoSuchFieldException e) {
                // ignore and search next
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + originClazz);
    }

    private Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException
    {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);

                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }

                return method;
            }
            catch (NoSuchMethodException e) {
                // ignore and search next
            }
        }

        throw new NoSuchMethodException("Method " + name + " with parameters "
                + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    private static void setField(Object obj, Class<?> cl, String field, Object value) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException
    {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        localField.set(obj, value);
    }

    private boolean deleteDexField(Context context)
    {
        try {
            // 先获取到当前的element数组
            PathClassLoader pathClassLoader = (PathClassLoader) context
                    .getClassLoader();
            // 找到当前的element数组
            Object pathList = getPathList(pathClassLoader);// 获得PathClassLoader中的值
            Object pathListElements = getDexElements(pathList);
            // 删除操作
            Class componentType = pathListElements.getClass().getComponentType(); // 先获取数组单元类型
            int i = Array.getLength(pathListElements);// 获取原先数组的长度
            if (i <= 0) { return false; }
            int j = i - 1;// 减一
            Object newPathListElements = Array.newInstance(componentType, j);// 根据原先数组类型，创建新数组长度
            boolean isDexElemnetExsit = false;
            int index = 0;
            for (int k = 0; k < i; k++) {// 利用循环赋值
                Object element = Array.get(pathListElements, k);
                String elementValue = element.toString();
                if (elementValue.contains(COPY_DEX_FILE_NAME))
                {// 如果包含该dexjar，则舍弃，实现剔除目标对象
                    isDexElemnetExsit = true;
                }
                else {
                    Array.set(newPathListElements, index, element);
                    index++;
                }
            }
            // 重新赋值 是修改pathList这个对象的dexElements
            setField(pathList, pathList.getClass(), "dexElements", newPathListElements);
            return isDexElemnetExsit;
        }
        catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static Object combineArray(Object array1, Object array2)
    {
        Class localClass = array1.getClass().getComponentType();
        int i = Array.getLength(array1);
        int j = i + Array.getLength(array2);
        Object result = Array.newInstance(localClass, j);
        for (int k = 0; k < j; ++k) {
            if (k < i) {
                Array.set(result, k + 1, Array.get(array1, k));
            }
            else {
                Array.set(result, 0, Array.get(array2, k - i));
            }
        }
        return result;
    }

    /**
     * 销毁
     */
    public void destroy(Context context)
    {
        instance = null;
        deleteDexField(context);
        System.exit(0);
    }

    class MessageHandler extends Handler
    {
        private Context context;

        private String appId;

        private InitSDKInterface initSDKInterface;

        public MessageHandler(final Context context, final String appId, InitSDKInterface initSDKInterface)
        {
            super(Looper.getMainLooper());
            this.initSDKInterface = initSDKInterface;
            this.context = context;
            this.appId = appId;
            if (threadPool == null || threadPool.isShutdown() || threadPool.isTerminated()) {
                threadPool = Executors.newScheduledThreadPool(1);
            }
        }

        @Override
        public void handleMessage(final Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_READY:// 开始下载
                    Log.i(TAG, "new version available");
                    threadPool.execute(new DownloadDexRunnable(context, appId));
                    break;
                case MSG_UPDATE_UNAVALIABLE:// 不需要更新
                    Log.i(TAG, "no update");
                    if (initSDKInterface != null) {
                        initSDKInterface.updateStatus(MSG_UPDATE_UNAVALIABLE);
                    }
                    break;
                case MSG_DOWNLOAD_FINISHED:// 下载完成
                    Log.i(TAG, "new verison download successed");
                    // 删除URL，不做自动替换。重复的下载，重启时会自动复制到加载目录
                    PreferencesUtils.deleteSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_DOWNLOAD_URL_NAME);
                    if (initSDKInterface != null) {
                        initSDKInterface.updateStatus(MSG_UPDATE_READY);
                    }
                    break;
                case MSG_DOWNLOAD_FAILED:// 下载失败
                    Log.i(TAG, "new version download faile ,retry later");
                    threadPool.schedule(new DownloadDexRunnable(context, appId), 10, TimeUnit.MINUTES);
                    break;
                case MSG_REPORT_EFFECT:
                    isSending = true;
                    threadPool.execute(new ReportRunnable(context, appId));
                    break;
                case MSG_CHECK_VERSION:
                    threadPool.execute(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            checkVersion(context, appId);
                        }

                    });
                    break;
                case MSG_REPORT_EFFECT_DONE:
                    isSending = false;
                    PreferencesUtils.deleteSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_UPDATED_VERSION_CODE_NAME);
                    PreferencesUtils.deleteSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_UPDATE_ACTION_URL_NAME);
                    break;
                default:
                    break;
            }
        }
    }

    class ReportRunnable implements Runnable
    {

        private Context context;

        private String appId;

        public ReportRunnable(final Context context, final String appId)
        {
            this.appId = appId;
            this.context = context;
        }

        @Override
        public void run()
        {
            try {
                String actionUrl = (String) PreferencesUtils.getSharedPreferenceValue(context, SP_DEX_UPDATE_INFO, SP_UPDATE_ACTION_URL_NAME);
                if (!TextUtils.isEmpty(actionUrl)) {
                    getStaticMethodValue(DEX_CHECK_PACKAGE_NAME, "getResponse", new Class[] {
                            String.class, String.class
                    }, new Object[] {
                            actionUrl, ""
                    });
                    if (messageHandler != null) {
                        messageHandler.sendEmptyMessage(MSG_REPORT_EFFECT_DONE);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class DownloadDexRunnable implements Runnable
    {

        private Context context;

        private String appId;

        public DownloadDexRunnable(Context context, String appId)
        {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public void run()
        {
            downloadDexPack(context);
        }

        private void downloadDexPack(Context context)
        {
            try {
                String downloadUrl = (String) PreferencesUtils.getSharedPreferenceValue(context, SP_DEX_UPDATE_INFO, SP_DOWNLOAD_URL_NAME);
                if (!TextUtils.isEmpty(downloadUrl)) {
                    PreferencesUtils.commitSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_DOWNLOAD_STATUS_NAME, DL_DOWNLOADSTARTED_STATUS);
                    String downloadDexPath = (String) Class.forName(DEX_CHECK_PACKAGE_NAME)
                            .getMethod("getInputStreamOrPath", Context.class, String.class, int.class)
                            .invoke(null, context, downloadUrl, 1);
                    if (!TextUtils.isEmpty(downloadDexPath)) {
                        PreferencesUtils.commitSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_DOWNLOAD_STATUS_NAME, DL_DOWNLOADFINISHED_STATUS);
                        // 判断文件夹是否存在。不存在则创建
                        File downloadDexFile = new File(context.getDir(DL_DEX_PATH, Context.MODE_PRIVATE), COPY_DEX_FILE_NAME);
                        if (copyAssets(downloadDexPath, downloadDexFile.getAbsolutePath())) {
                            String md5 = (String) PreferencesUtils.getSharedPreferenceValue(context, SP_DEX_UPDATE_INFO, SP_UPDATE_VERSION_MD5_NAME);
                            if (verifyMD5(downloadDexFile.getAbsolutePath(), md5)) {
                                PreferencesUtils.commitSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_DOWNLOAD_STATUS_NAME, DL_DOWNLOADEXSIT_STATUS);
                            }
                            else {
                                downloadDexFile.delete();
                                PreferencesUtils.commitSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_DOWNLOAD_STATUS_NAME, DL_DOWNLOADFAILED_STATUS);
                                if (messageHandler != null) {
                                    messageHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                                }
                                return;
                            }
                        }
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISHED);
                        }
                    }
                    else {
                        PreferencesUtils.commitSharedPreferencesValue(context, SP_DEX_UPDATE_INFO, SP_DOWNLOAD_STATUS_NAME, DL_DOWNLOADFAILED_STATUS);
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                }
            }
        }
    }
}
